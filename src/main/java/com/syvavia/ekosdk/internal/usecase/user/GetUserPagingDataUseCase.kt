/*
 * Streams paged user search results for an optional keyword and a sort option. The repository's
 * pages are passed through an identity map on the shared paging executor before they reach
 * callers. A new UserRepository is built on each execute call.
 */
package com.syvavia.ekosdk.internal.usecase.user

import androidx.paging.PagingData
import androidx.paging.map

import com.elvivik.socialcloud.sdk.api.core.user.search.AmityUserSortOption
import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser

import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor


class GetUserPagingDataUseCase {

    /**
     * A null keyword is forwarded to the repository as is, and this method does no filtering of
     * its own.
     */
    fun execute(
        keyword: String?,
        sortBy: AmityUserSortOption
    ): Flowable<PagingData<AmityUser>> {
        return UserRepository()
            .getUserPagingData(
                keyword,
                sortBy
            )
            .map { mapToPagingData(it) }

    }

    private fun mapToPagingData(pagingData: PagingData<AmityUser>): PagingData<AmityUser> {
        // Items are unchanged by this map, which runs on the shared paging executor.
        return pagingData.map(
            PagingExecutor
        ) { it }
    }

}
