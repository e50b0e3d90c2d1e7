/*
 * Post model. Constructor fields hold the stored post, typed through the nested Target, DataType
 * and Data hierarchies. Body vars such as children, postedUser and latestComments are attached
 * after construction. DataType.sealedOf turns a raw type string into one of six built-in types or
 * a CUSTOM type, and the Data variant carries the matching payload ids. It implements
 * ReactorObject with postId as the unique id and updatedAt as the update time.
 */
package com.elvivik.socialcloud.sdk.model.social.post

import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.elvivik.socialcloud.sdk.model.core.file.AmityFile
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.google.gson.JsonObject
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityPost(
    val postId: String,
    val mid: String?,
    val target: Target,
    val parentId: String?,
    val postedUserId: String,
    val sharedUserId: String?,
    val dataType: DataType,
    val data: Data,
    val metadata: JsonObject?,
    val shareCount: Int,
    val reactionsMap: AmityReactionMap,
    val reactionCount: Int,
    val commentCount: Int,
    val flagCount: Int,
    val childrenPostIds: List<String>,
    val isDeleted: Boolean,
    val readFeedType: AmityFeedType,
    var mentionees: List<AmityMentionee>,
    val editedAt: DateTime?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?,
    val path: String,
    val impressionCount: Int,
    val reachCount: Int
) : ReactorObject {

    /**
     * These vars sit outside the constructor, so equals, hashCode, toString and copy ignore them,
     * and a copy starts with empty lists, false and nulls.
     */
    var children: List<AmityPost> = emptyList()
    var myReactions: List<String> = emptyList()
    var flaggedByMe: Boolean = false
    var postedUser: AmityUser? = null
    var sharedUser: AmityUser? = null
    var latestComments: List<AmityComment> = emptyList()

    /**
     * Alias of postedUserId, read on each access.
     */
    val creatorId: String
        get() = postedUserId

    override fun uniqueId(): String = postId

    override fun updatedAt(): DateTime? = updatedAt

    enum class TargetType(val apiKey: String) {
        USER("user"),
        COMMUNITY("community");

        companion object {
            /**
             * Unknown or null input falls back to USER rather than to an UNKNOWN value, so an
             * unrecognised target string is indistinguishable from "user".
             */
            fun enumOf(value: String?): TargetType = values().firstOrNull { it.apiKey == value } ?: USER
        }
    }

    sealed class Target {
        class USER(val targetId: String) : Target()
        /**
         * Unlike USER, the COMMUNITY target also carries postedUserId.
         */
        class COMMUNITY(val targetId: String, val postedUserId: String) : Target()
    }

    sealed class DataType(val apiKey: String) {
        object TEXT : DataType("text")
        object IMAGE : DataType("image")
        object FILE : DataType("file")
        object VIDEO : DataType("video")
        object LIVE_STREAM : DataType("liveStream")
        object POLL : DataType("poll")
        /**
         * CUSTOM is a plain class without an equals override, so two CUSTOM values with the same
         * name compare unequal, while the objects above compare by identity.
         */
        class CUSTOM(typeName: String) : DataType(typeName)

        companion object {
            /**
             * Checks the six built-in objects by exact apiKey, and anything else becomes CUSTOM
             * with the raw string. For example, "liveStream" gives LIVE_STREAM, "livestream" gives
             * CUSTOM("livestream"), and null also yields a CUSTOM.
             */
            fun sealedOf(value: String?): DataType =
                listOf(TEXT, IMAGE, FILE, VIDEO, LIVE_STREAM, POLL).firstOrNull { it.apiKey == value } ?: CUSTOM(value ?: "")
        }
    }

    /**
     * Every variant repeats postId. LIVE_STREAM and POLL point to their payload by streamId and
     * pollId, and CUSTOM keeps its DataType.CUSTOM so the type name travels with the raw data.
     */
    sealed class Data {
        class TEXT(val postId: String, val text: String) : Data()
        class IMAGE(val postId: String, val fileId: String, val rawData: JsonObject?) : Data() {
            /**
             * Resolved image for fileId, assigned after construction; it stays null until then.
             */
            var image: AmityImage? = null
        }
        class FILE(val postId: String, val fileId: String, val rawData: JsonObject?) : Data() {
            /**
             * Resolved file for fileId, assigned after construction; it stays null until then.
             */
            var file: AmityFile? = null
        }
        class VIDEO(val postId: String, val thumbnailFileId: String, val rawData: JsonObject?) : Data() {
            /**
             * Resolved image for thumbnailFileId, assigned after construction; it stays null until
             * then.
             */
            var thumbnail: AmityImage? = null
        }
        class LIVE_STREAM(val postId: String, val rawData: JsonObject?, val streamId: String) : Data()
        class POLL(val postId: String, val rawData: JsonObject?, val pollId: String) : Data()
        class CUSTOM(val postId: String, val dataType: DataType.CUSTOM, val rawData: JsonObject?) : Data()
    }
}
