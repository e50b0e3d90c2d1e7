/*
 * Response shape with channel markers read from the userEntityMarkers key plus user markers; both
 * lists default to empty.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

class ChannelMarkerQueryDto(
    @SerializedName("userEntityMarkers")
    val channelMarkers: List<ChannelMarkerDto> = emptyList(),
    val userMarkers: List<UserMarkerDto> = emptyList()
)
