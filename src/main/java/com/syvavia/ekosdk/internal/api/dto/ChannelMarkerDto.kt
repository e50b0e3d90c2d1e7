package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * The current user's unread count in a channel.
 */
data class ChannelMarkerDto(
    @SerializedName("entityId")
    val channelId: String,
    val userId: String,
    val unreadCount: Int,
    val isDeleted: Boolean,
    val hasMentioned: Boolean,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
