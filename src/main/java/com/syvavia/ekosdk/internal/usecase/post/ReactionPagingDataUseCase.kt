package com.syvavia.ekosdk.internal.usecase.post

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReaction
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.Executors

class ReactionPagingDataUseCase {

    fun execute(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String?
    ): Flowable<PagingData<AmityReaction>> {
        return ReactionRepository()
            .getReactionPagingData(referenceType, referenceId, reactionName)
            .map {
                // A new single-thread executor is made for each emitted PagingData; the map is
                // identity. A null reactionName is passed through.
                val executor = Executors.newSingleThreadExecutor()
                it.map(
                    executor
                ) { reaction -> reaction }
            }
    }

}
