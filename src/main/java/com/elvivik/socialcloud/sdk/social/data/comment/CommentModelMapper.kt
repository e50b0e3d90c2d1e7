/*
 * Converts a stored `CommentEntity` into the public `AmityComment` model, mostly by copying fields
 * in constructor order. A few slots are given fixed empty lists or null instead of entity data.
 * Mentionees go through `LegacyMentioneeModelMapper`, and the target is built from the entity's
 * `targetType` string.
 */
package com.elvivik.socialcloud.sdk.social.data.comment

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.data.mention.LegacyMentioneeModelMapper
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.syvavia.ekosdk.internal.entity.CommentEntity

internal class CommentModelMapper : ModelMapper<CommentEntity, AmityComment>() {

    /**
     * The named `attachments` argument always gets an empty list, while `entity.attachments` fills
     * the positional slot before it. The two positional `emptyList()` calls and the null
     * `reactionDetails` likewise never carry entity data.
     */
    override fun map(entity: CommentEntity): AmityComment {
        return AmityComment(
            entity.commentId,
            entity.referenceType,
            entity.referenceId,
            entity.userId,
            entity.parentId,
            entity.rootId,
            entity.dataType,
            entity.dataTypes,
            entity.data,
            entity.attachments,
            attachments = emptyList(),
            entity.metadata,
            childrenNumber = entity.childrenNumber,
            emptyList(),
            entity.flagCount,
            emptyList(),
            entity.reactionCount,
            entity.reactions,
            entity.isDeleted,
            entity.editedAt,
            entity.createdAt,
            entity.updatedAt,
            entity.syncState,
            mentionees = LegacyMentioneeModelMapper().map(entity.mentionees),
            reactionDetails = null,
            path = entity.path,
            target = when (AmityComment.TargetType.enumOf(entity.targetType)) {
                // `enumOf` turns the stored string into a `TargetType`. Only `COMMUNITY` also
                // carries the comment's `userId`, and `UNKNOWN` maps to a target with no id.
                AmityComment.TargetType.COMMUNITY -> AmityComment.Target.COMMUNITY(
                    entity.targetId,
                    entity.userId
                )
                AmityComment.TargetType.USER -> AmityComment.Target.USER(entity.targetId)
                AmityComment.TargetType.CONTENT -> AmityComment.Target.CONTENT(entity.targetId)
                AmityComment.TargetType.UNKNOWN -> AmityComment.Target.UNKNOWN
            }
        )
    }
}
