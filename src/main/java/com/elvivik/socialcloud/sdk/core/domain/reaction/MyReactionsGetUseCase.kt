/*
 * Returns, synchronously, the strings that ReactionRepository.getMyReactions gives for one
 * reference type and reference id.
 */
package com.elvivik.socialcloud.sdk.core.domain.reaction

import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType

class MyReactionsGetUseCase {

    fun execute(referenceType: AmityReactionReferenceType, referenceId: String): List<String> =
        ReactionRepository().getMyReactions(referenceType, referenceId)
}
