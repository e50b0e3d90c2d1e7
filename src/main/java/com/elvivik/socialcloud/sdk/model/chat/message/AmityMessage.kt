/*
 * Holds a chat message as stored, plus fields that are filled in afterwards: the parsed data,
 * myReactions, flaggedByMe, the sender, mentionees, and read and delivered counts. Data.from turns
 * the message's JSON into a TEXT, FILE or CUSTOM payload according to dataType.
 */
package com.elvivik.socialcloud.sdk.model.chat.message

import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.elvivik.socialcloud.sdk.model.core.file.AmityFileInfo
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.google.gson.JsonObject
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityMessage(
    val messageId: String,
    private val uniqueId: String,
    val channelId: String,
    val subChannelId: String,
    val creatorId: String,
    val parentId: String?,
    val dataType: DataType,
    val rawData: JsonObject?,
    val tags: AmityTags,
    val segment: Int,
    val reactions: AmityReactionMap,
    val reactionCount: Int,
    val flagCount: Int,
    val syncState: String,
    private val isDeleted: Boolean,
    val editedAt: DateTime?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) : ReactorObject {

    /**
     * These var fields sit outside the constructor, so equals, hashCode and copy ignore them; a
     * copy starts with them back at their defaults.
     */
    var data: Data? = null
    var myReactions: List<String> = emptyList()
    var flaggedByMe: Boolean = false
    var user: AmityUser? = null
    var mentionees: List<AmityMentionee> = emptyList()
    var readCount: Int = 0
    var deliveredCount: Int = 0

    /**
     * isDeleted is a private constructor property, so this getter is its only way out.
     */
    fun isDeleted(): Boolean = isDeleted

    /**
     * The ReactorObject identity is uniqueId, not messageId.
     */
    override fun uniqueId(): String = uniqueId

    override fun updatedAt(): DateTime? = updatedAt

    enum class DataType(val apiKey: String) {
        TEXT("text"),
        IMAGE("image"),
        FILE("file"),
        AUDIO("audio"),
        VIDEO("video"),
        CUSTOM("custom");

        companion object {
            /**
             * Null or unknown types become CUSTOM.
             */
            fun enumOf(value: String?): DataType = values().firstOrNull { it.apiKey == value } ?: CUSTOM
        }
    }

    /**
     * What the message carries: its text, or its file with a thumbnail, or custom JSON.
     */
    sealed class Data(val messageId: String) {
        class TEXT(messageId: String, val text: String) : Data(messageId)
        class FILE(messageId: String, val dataType: DataType, val file: AmityFileInfo?, val thumbnailImage: AmityImage?, val caption: String?) : Data(messageId)
        /**
         * CUSTOM keeps the whole data object as given.
         */
        class CUSTOM(messageId: String, val rawData: JsonObject) : Data(messageId)

        companion object {
            /**
             * IMAGE, FILE, AUDIO and VIDEO all become FILE and keep dataType so they can still be
             * told apart; only FILE uses file, thumbnailImage and caption.
             */
            fun from(messageId: String, dataType: DataType, data: JsonObject, file: AmityFileInfo?, thumbnailImage: AmityImage?): Data =
                when (dataType) {
                    // A text message with no text field gets an empty string.
                    DataType.TEXT -> TEXT(messageId, data.get("text")?.asString ?: "")
                    DataType.CUSTOM -> CUSTOM(messageId, data)
                    else -> FILE(messageId, dataType, file, thumbnailImage, data.get("caption")?.asString)
                }
        }
    }
}
