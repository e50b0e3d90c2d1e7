/*
 * Room reaction row built field by field. createReaction stores the reference type enum as its
 * value string, so the DAO's queries can match it as a plain string.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import org.joda.time.DateTime

/**
 * A user's reaction of one name on a post, comment or message.
 */
@Entity(tableName = "reaction", primaryKeys = ["referenceType", "referenceId", "userId", "reactionName"])
class EkoReactionEntity {
    /**
     * Not part of the primary key, so a second same-name reaction by the same user on the same
     * object replaces the first under the DAO's REPLACE inserts.
     */
    var reactionId: String = ""
    var referenceType: String = ""
    var referenceId: String = ""
    var reactionName: String = ""
    var userId: String = ""
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null

    companion object {
        @JvmStatic
        fun createReaction(
            reactionId: String,
            referenceType: AmityReactionReferenceType,
            referenceId: String,
            reactionName: String,
            userId: String,
            createdAt: DateTime?,
            updatedAt: DateTime?
        ) = EkoReactionEntity().also {
            it.reactionId = reactionId
            // The DAO filters referenceType by string, so callers must pass this same value
            // string.
            it.referenceType = referenceType.value
            it.referenceId = referenceId
            it.reactionName = reactionName
            it.userId = userId
            it.createdAt = createdAt
            it.updatedAt = updatedAt
        }
    }
}
