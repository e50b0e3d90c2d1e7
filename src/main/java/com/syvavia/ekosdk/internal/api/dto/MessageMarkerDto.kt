package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

/**
 * How many members have read and received a message.
 */
data class MessageMarkerDto(
    @SerializedName("contentId")
    val messageId: String,
    @SerializedName("feedId")
    val subChannelId: String?,
    val readCount: Int,
    val deliveredCount: Int
) : EkoObjectDto()
