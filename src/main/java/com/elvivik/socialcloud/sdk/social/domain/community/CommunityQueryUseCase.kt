/*
 * Runs a paged community search by keyword, category, filter, sort option and deleted state. It
 * passes every paged community through CommunityComposerUseCase on PagingExecutor, so the user,
 * avatar and categories are filled in before the caller sees each item.
 */
package com.elvivik.socialcloud.sdk.social.domain.community

import androidx.paging.PagingData
import androidx.paging.map

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository

import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor


internal class CommunityQueryUseCase {
    /**
     * Each PagingData the repository emits becomes a new mapped PagingData. A fresh composer is
     * created for every community.
     */
    fun execute(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortBy: AmityCommunitySortOption,
        isDeleted: Boolean?
    ): Flowable<PagingData<AmityCommunity>> {
        return CommunityRepository()
            .getCommunityPagingData(keyword, categoryId, filter, sortBy, isDeleted)
            .map { pagingData ->
                pagingData.map(
                    executor = PagingExecutor,
                    transform = { community -> CommunityComposerUseCase().execute(community) }
                )
            }
    }
}
