package com.syvavia.ekosdk.internal.usecase.post

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.Executors

internal class GetGlobalFeedPagingDataUseCase {

    fun execute(): Flowable<PagingData<AmityPost>> {

        return PostRepository()
            .getGlobalFeedPagingData()
            .map {
                // A new single-thread executor is made for each emitted PagingData; the map
                // returns every post unchanged.
                val executor = Executors.newSingleThreadExecutor()
                it.map(
                    executor
                ) { post -> post }
            }
    }

}
