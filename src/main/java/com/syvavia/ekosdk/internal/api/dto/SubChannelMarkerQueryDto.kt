/*
 * Groups four marker lists read from one Gson response under renamed keys.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

/**
 * The lists are non-null in Kotlin, but Gson can still leave one null when its key is absent.
 */
data class SubChannelMarkerQueryDto(
        @SerializedName("feedMarkers")
        val subChannelMarkers: List<SubChannelMarkerDto>,
        @SerializedName("userFeedMarkers")
        val userSubChannelMarkers: List<UserSubChannelMarkerDto>,
        @SerializedName("userEntityMarkers")
        val channelMarkers: List<ChannelMarkerDto>,
        @SerializedName("userMarkers")
        val userMarkers: List<UserMarkerDto>
) : EkoObjectDto()
