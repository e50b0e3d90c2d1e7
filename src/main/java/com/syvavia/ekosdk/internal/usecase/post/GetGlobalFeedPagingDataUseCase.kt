package com.syvavia.ekosdk.internal.usecase.post

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

internal class GetGlobalFeedPagingDataUseCase {

    fun execute(): Flowable<PagingData<AmityPost>> {

        return PostRepository()
            .getGlobalFeedPagingData()
            .map {
                // Each emitted PagingData is mapped on the shared paging executor; the map
                // returns every post unchanged.
                it.map(
                    PagingExecutor
                ) { post -> post }
            }
    }

}
