package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

/**
 * The markers changed since the device last synced; hasMore asks for another page.
 */
class MarkerSyncDto(
    @SerializedName("feedMarkers")
    val subChannelMarkers: List<SubChannelMarkerDto> = emptyList(),
    @SerializedName("userFeedMarkers")
    val userSubChannelMarkers: List<UserSubChannelMarkerDto> = emptyList(),
    @SerializedName("userEntityMarkers")
    val channelMarkers: List<ChannelMarkerDto> = emptyList(),
    val userMarkers: List<UserMarkerDto> = emptyList(),
    val hasMore: Boolean = false
)
