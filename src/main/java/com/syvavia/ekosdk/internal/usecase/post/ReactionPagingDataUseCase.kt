package com.syvavia.ekosdk.internal.usecase.post

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReaction
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

class ReactionPagingDataUseCase {

    fun execute(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String?
    ): Flowable<PagingData<AmityReaction>> {
        return ReactionRepository()
            .getReactionPagingData(referenceType, referenceId, reactionName)
            .map {
                // Each emitted PagingData is mapped on the shared paging executor; the map is
                // identity. A null reactionName is passed through.
                it.map(
                    PagingExecutor
                ) { reaction -> reaction }
            }
    }

}
