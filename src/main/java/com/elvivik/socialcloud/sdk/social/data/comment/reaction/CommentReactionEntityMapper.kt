/*
 * Flattens each comment DTO's myReactions into reaction entities built by
 * ReactionRepository.createMyReaction for the COMMENT reference type. A null list counts as empty,
 * so the output can be shorter than the input; for example, one comment with [like] and one with
 * null give a single entity.
 */
package com.elvivik.socialcloud.sdk.social.data.comment.reaction

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.api.dto.EkoCommentDto
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity

/**
 * The current user's reactions on each comment.
 */
class CommentReactionEntityMapper : EntityMapper<EkoCommentDto, EkoReactionEntity>() {

    override fun map(list: List<EkoCommentDto>): List<EkoReactionEntity> = list.flatMap { dto ->
        dto.myReactions.orEmpty().map {
            ReactionRepository().createMyReaction(AmityReactionReferenceType.COMMENT, dto.commentId, it)
        }
    }
}
