package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

/**
 * How far the current user has read a sub-channel, and the last segment that mentioned them.
 */
data class UserSubChannelMarkerDto(
    @SerializedName("feedId")
    val subChannelId: String,
    @SerializedName("entityId")
    val channelId: String,
    val userId: String,
    val readToSegment: Int,
    val lastMentionedSegment: Int,
    val isDeleted: Boolean
) : EkoObjectDto()
