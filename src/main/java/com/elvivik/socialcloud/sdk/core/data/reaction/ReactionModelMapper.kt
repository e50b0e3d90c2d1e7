/*
 * Converts a stored reaction entity into the public AmityReaction model by copying its fields one
 * to one.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReaction
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity

class ReactionModelMapper : ModelMapper<EkoReactionEntity, AmityReaction>() {

    /**
     * The entity's userId becomes reactorId, and every other field keeps its name.
     */
    override fun map(entity: EkoReactionEntity) = AmityReaction(
        reactionId = entity.reactionId,
        referenceType = entity.referenceType,
        referenceId = entity.referenceId,
        reactionName = entity.reactionName,
        reactorId = entity.userId,
        createdAt = entity.createdAt
    )
}
