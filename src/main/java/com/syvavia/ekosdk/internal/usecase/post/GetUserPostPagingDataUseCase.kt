/*
 * Streams paged posts of one user's feed from the repository, filtered by sort option, deletion
 * flag and post types. Each PagingData is passed through a map on PagingExecutor that leaves every
 * post unchanged.
 */
package com.syvavia.ekosdk.internal.usecase.post

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityUserFeedSortOption
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

class GetUserPostPagingDataUseCase {

    /**
     * isDeleted is nullable and is forwarded unchanged; this method gives null no meaning of its
     * own.
     */
    fun execute(
        userId: String,
        sortOption: AmityUserFeedSortOption,
        isDeleted: Boolean?,
        postTypes: List<AmityPost.DataType>,
    ): Flowable<PagingData<AmityPost>> {

        // Arguments are passed in the same order as this method's parameters.
        return PostRepository()
            .getUserPostPagingData(
                userId,
                sortOption,
                isDeleted,
                postTypes
            ).map {
                // Each emitted PagingData is mapped on the shared paging executor; the map
                // returns every post unchanged.
                it.map(
                    PagingExecutor
                ) { post -> post }
            }
    }

}
