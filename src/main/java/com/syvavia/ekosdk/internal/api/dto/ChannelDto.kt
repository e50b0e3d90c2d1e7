/*
 * Gson shape of a channel from the API; every field except channelId is nullable, so an absent key
 * leaves null.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class ChannelDto(
    val channelId: String,
    val type: String?,
    val displayName: String?,
    val avatarFileId: String?,
    val metadata: JsonObject?,
    val tags: AmityTags?,
    val isPublic: Boolean?,
    val isDistinct: Boolean?,
    val isMuted: Boolean?,
    val isDeleted: Boolean?,
    val memberCount: Int?,
    val messageCount: Int?,
    @SerializedName("lastActivity")
    val lastActivity: DateTime?,
    val creatorId: String?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
