/*
 * Streams paged posts of one community's feed from the repository, filtered by sort option, feed
 * type, deletion flag and post types. Each PagingData is passed through a map on PagingExecutor
 * that leaves every post unchanged.
 */
package com.syvavia.ekosdk.internal.usecase.post

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityCommunityFeedSortOption
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

class GetCommunityPostPagingDataUseCase {

    /**
     * isDeleted is nullable and is forwarded unchanged; this method gives null no meaning of its
     * own.
     */
    fun execute(
        communityId: String,
        sortOption: AmityCommunityFeedSortOption,
        isDeleted: Boolean?,
        feedType: AmityFeedType,
        postTypes: List<AmityPost.DataType>,
    ): Flowable<PagingData<AmityPost>> {
        // The repository takes feedType before isDeleted, the reverse of this method's parameter
        // order, and postTypes is passed by name.
        return PostRepository()
            .getCommunityPostPagingData(
                communityId,
                sortOption,
                feedType,
                isDeleted,
                postTypes = postTypes
            ).map {
                // Each emitted PagingData is mapped on the shared paging executor; the map
                // returns every post unchanged.
                it.map(
                    PagingExecutor
                ) { post -> post }
            }
    }

}
