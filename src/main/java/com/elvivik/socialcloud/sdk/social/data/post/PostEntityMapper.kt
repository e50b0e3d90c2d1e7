/*
 * Converts post DTOs from the server into PostEntity rows for local storage, copying fields one by
 * one and keeping the order of the input list.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.api.dto.EkoPostDto

internal class PostEntityMapper : EntityMapper<EkoPostDto, PostEntity>() {

    /**
     * Produces one entity per DTO, and an empty list gives an empty list.
     */
    override fun map(list: List<EkoPostDto>): List<PostEntity> {
        return list.map {
            map(it)
        }
    }

    private fun map(postDto: EkoPostDto) =
        PostEntity().apply {
            postId = postDto.postId
            mid = postDto.mid
            path = postDto.path
            targetType = postDto.targetType
            targetId = postDto.targetId
            parentPostId = postDto.parentPostId
            postedUserId = postDto.postedUserId
            sharedUserId = postDto.sharedUserId
            postDataType =
                postDto.dataType // todo:when create JsonObjectDeserializer should avoid serialize it
            data = postDto.data  // todo:when create JsonObjectDeserializer should avoid serialize it
            metadata = postDto.metadata
            sharedCount = postDto.sharedCount
            // Null reactions become an empty AmityReactionMap, so a stored entity never holds null
            // reactions.
            reactions = if (postDto.reactions == null) AmityReactionMap() else postDto.reactions
            reactionCount = postDto.reactionCount
            flagCount = postDto.flagCount
            // The source and target names differ here: commentsCount maps to commentCount, and
            // children maps to childPostIds.
            commentCount = postDto.commentsCount
            childPostIds = postDto.children
            isDeleted = postDto.deleted
            feedType = postDto.feedType
            editedAt = postDto.editedAt
            createdAt = postDto.createdAt
            updatedAt = postDto.updatedAt
            // Mentionees are assigned only when present, so a null leaves the entity's own default
            // in place.
            if (postDto.mentionees != null) mentionees = postDto.mentionees
            impression = postDto.impression
            reach = postDto.reach
        }
}
