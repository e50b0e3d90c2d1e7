/*
 * Marker for one sub-channel that maps feedId to subChannelId and entityId to the owning
 * channelId.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

data class SubChannelMarkerDto(
        @SerializedName("feedId")
        val subChannelId: String,
        @SerializedName("entityId")
        val channelId: String,
        @SerializedName("lastSegment")
        val lastSegment: Int
) : EkoObjectDto()
