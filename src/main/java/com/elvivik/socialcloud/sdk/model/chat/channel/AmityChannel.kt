/*
 * Holds a chat channel's data; channelId and updatedAt serve as its ReactorObject identity.
 */
package com.elvivik.socialcloud.sdk.model.chat.channel

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityChannel(
    val channelId: String,
    val channelType: Type,
    val displayName: String?,
    val avatarFileId: String?,
    val metadata: JsonObject?,
    val tags: AmityTags,
    val isPublic: Boolean,
    val isDistinct: Boolean,
    val isMuted: Boolean,
    val isDeleted: Boolean,
    val memberCount: Int,
    val messageCount: Int,
    val lastActivity: DateTime?,
    val creatorId: String?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) : ReactorObject {

    override fun uniqueId(): String = channelId

    override fun updatedAt(): DateTime? = updatedAt

    /**
     * apiKey is the string the server uses for each type.
     */
    enum class Type(val apiKey: String) {
        COMMUNITY("community"),
        LIVE("live"),
        BROADCAST("broadcast"),
        CONVERSATION("conversation");

        companion object {
            /**
             * enumOf("live") gives LIVE, while null or an unmatched string gives COMMUNITY instead
             * of failing.
             */
            fun enumOf(value: String?): Type = values().firstOrNull { it.apiKey == value } ?: COMMUNITY
        }
    }
}
