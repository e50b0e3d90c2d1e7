/*
 * Comment model held by the SDK. Constructor fields carry the stored comment data. The user field
 * is attached after construction, and latestReplies, myReactions and mentionees can be reassigned.
 * getReference turns the raw referenceType string into a typed Reference by matching it against
 * CommentType values, and TargetType.enumOf maps target strings onto the nested enum. It
 * implements ReactorObject with commentId as the unique id and updatedAt as the update time.
 */
package com.elvivik.socialcloud.sdk.model.social.comment

import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityComment(
    val commentId: String,
    val referenceType: String,
    val referenceId: String,
    val userId: String,
    private val parentId: String?,
    val rootId: String?,
    val dataType: String?,
    val dataTypes: List<String>,
    val rawData: JsonObject?,
    val rawAttachments: JsonArray?,
    val attachments: List<JsonObject>,
    val metadata: JsonObject?,
    val childrenNumber: Int,
    var latestReplies: List<AmityComment>,
    val flagCount: Int,
    var myReactions: List<String>,
    val reactionCount: Int,
    val reactions: AmityReactionMap,
    val isDeleted: Boolean,
    val editedAt: DateTime?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?,
    val syncState: String,
    var mentionees: List<AmityMentionee>,
    val reactionDetails: JsonObject?,
    val path: String,
    val target: Target
) : ReactorObject {

    /**
     * Declared in the body, so the data class's equals, hashCode, toString and copy ignore it, and
     * a copy starts with user null.
     */
    var user: AmityUser? = null

    /**
     * parentId is a private constructor property, so this method is its only public read; it still
     * takes part in equals and copy.
     */
    fun getParentId(): String? = parentId

    /**
     * What the comment is on: a post or a content; null for any other reference type.
     */
    fun getReference(): Reference? = when (referenceType) {
        // Matching is exact and case-sensitive on the raw string: "post" gives POST, "content"
        // gives CONTENT, and "Post" falls through to null.
        CommentType.POST.value -> Reference.POST(referenceId)
        CommentType.CONTENT.value -> Reference.CONTENT(referenceId)
        else -> null
    }

    /**
     * Only commentId identifies the comment here, so two instances with different content but the
     * same id share a unique id.
     */
    override fun uniqueId(): String = commentId

    override fun updatedAt(): DateTime? = updatedAt

    sealed class Reference {
        class POST(private val postId: String) : Reference() {
            fun getPostId(): String = postId
        }

        class CONTENT(private val contentId: String) : Reference() {
            fun getContentId(): String = contentId
        }
    }

    /**
     * stateName holds the lowercase string form; for example, SYNCED is "synced".
     */
    enum class State(val stateName: String) {
        CREATED("created"),
        SYNCING("syncing"),
        SYNCED("synced"),
        FAILED("failed")
    }

    enum class DataType(val apiKey: String) {
        TEXT("text"),
        IMAGE("image")
    }

    enum class TargetType(val apiKey: String) {
        COMMUNITY("community"),
        USER("user"),
        CONTENT("content"),
        UNKNOWN("unknown");

        companion object {
            /**
             * An exact, case-sensitive match on apiKey; null, unknown or differently cased input
             * gives UNKNOWN instead of the exception valueOf would throw.
             */
            fun enumOf(value: String?): TargetType = values().firstOrNull { it.apiKey == value } ?: UNKNOWN
        }
    }

    /**
     * Only COMMUNITY carries a creatorId besides its targetId; UNKNOWN is a singleton with no id
     * at all.
     */
    sealed class Target {
        class COMMUNITY(val targetId: String, val creatorId: String) : Target()
        class USER(val targetId: String) : Target()
        class CONTENT(val targetId: String) : Target()
        object UNKNOWN : Target()
    }
}
