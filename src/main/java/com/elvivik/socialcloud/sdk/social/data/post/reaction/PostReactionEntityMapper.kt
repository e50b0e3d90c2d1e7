/*
 * Builds the current user's reaction entities from post DTOs. Each name in a post's myReactions
 * becomes one entity with the POST reference type and that post's id. A post whose myReactions is
 * null adds nothing.
 */
package com.elvivik.socialcloud.sdk.social.data.post.reaction

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.api.dto.EkoPostDto
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity

class PostReactionEntityMapper : EntityMapper<EkoPostDto, EkoReactionEntity>() {

    override fun map(list: List<EkoPostDto>): List<EkoReactionEntity> {
        val reactions: MutableList<EkoReactionEntity> = mutableListOf()
        list.forEach { postDto ->
            postDto.myReactions?.map { postDto.createPostReaction(it) }?.let {
                reactions.addAll(it)
            }
        }

        return reactions
    }

    private fun EkoPostDto.createPostReaction(reactionName: String): EkoReactionEntity {
        // A new ReactionRepository is created for each reaction name.
        return ReactionRepository().createMyReaction(
            referenceType = AmityReactionReferenceType.POST,
            referenceId = postId,
            reactionName = reactionName
        )
    }
}
