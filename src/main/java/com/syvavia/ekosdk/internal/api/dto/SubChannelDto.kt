/*
 * Gson-mapped sub-channel record whose JSON keys partly differ from the Kotlin names:
 * messageFeedId fills subChannelId, lastMessageId fills latestMessageId, and lastMessageTimestamp
 * fills lastActivity.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * Every field is nullable, so a missing key parses as null; isDeleted alone is var and can be
 * changed after parsing.
 */
data class SubChannelDto(
        @SerializedName("messageFeedId")
        val subChannelId: String?,
        val channelId: String?,
        val channelPublicId: String?,
        val networkId: String?,
        val channelType: String?,
        val name: String?,
        @SerializedName("lastMessageId")
        val latestMessageId: String?,
        @SerializedName("lastMessageTimestamp")
        val lastActivity: DateTime?,
        val creatorId: String?,
        val creatorPublicId: String?,
        val path: String?,
        @SerializedName("messagePreviewId")
        val messagePreviewId: String? = null,
        val childCount: Int?,
        var isDeleted: Boolean?,
        val editedAt: DateTime?,
) : EkoObjectDto()
