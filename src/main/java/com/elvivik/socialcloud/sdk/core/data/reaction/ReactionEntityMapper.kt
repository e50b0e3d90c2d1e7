/*
 * Flattens a reaction query response into one entity per reactor. Each reaction supplies its
 * reference id and type. Each of its reactors supplies the reaction id, name, user and timestamps.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction

import com.elvivik.socialcloud.sdk.common.EntitySingleMapper
import com.syvavia.ekosdk.internal.api.dto.EkoReactionAndUserListDto
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity

/**
 * Mapper for converting the query reaction by reference Api response to reaction entities.
 */
internal class ReactionEntityMapper : EntitySingleMapper<EkoReactionAndUserListDto, EkoReactionEntity>() {

    /**
     * Entities keep response order. For example, reactions with three and zero reactors give three
     * entities. A response with no reactions gives an empty list.
     */
    override fun map(dto: EkoReactionAndUserListDto): List<EkoReactionEntity> {
        val reactionEntities = mutableListOf<EkoReactionEntity>()
        dto.reactions.forEach { reaction ->
            reaction.reactors.forEach { reactor ->
                val reactionEntity = EkoReactionEntity()
                reactionEntity.referenceId = reaction.referenceId
                reactionEntity.referenceType = reaction.referenceType
                reactionEntity.reactionId = reactor.reactionId
                reactionEntity.reactionName = reactor.reactionName
                reactionEntity.userId = reactor.userId
                reactionEntity.createdAt = reactor.createdAt
                reactionEntity.updatedAt = reactor.updatedAt

                reactionEntities.add(reactionEntity)
            }
        }

        return reactionEntities
    }
}
