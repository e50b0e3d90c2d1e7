/*
 * Message markers read from the JSON key contentMarkers, empty by default.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

class MessageMarkerQueryDto(
    @SerializedName("contentMarkers")
    val messageMarkers: List<MessageMarkerDto> = emptyList()
)
