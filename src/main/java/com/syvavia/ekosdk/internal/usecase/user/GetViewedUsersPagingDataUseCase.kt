/*
 * Streams the paged list of users who viewed a given post. The pages come from the analytics
 * repository and pass through an identity map on the shared paging executor.
 */
package com.syvavia.ekosdk.internal.usecase.user

import androidx.paging.PagingData
import androidx.paging.map

import com.elvivik.socialcloud.sdk.core.data.analytics.AnalyticsRepository
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser

import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor


class GetViewedUsersPagingDataUseCase {

    fun execute(
        postId: String
    ): Flowable<PagingData<AmityUser>> {
        return AnalyticsRepository()
            .getViewedUsers(
                postId
            )
            .map { mapToPagingData(it) }

    }

    private fun mapToPagingData(pagingData: PagingData<AmityUser>): PagingData<AmityUser> {
        // Each user is returned unchanged, so the only effect here is to set the executor the map
        // runs on.
        return pagingData.map(
            PagingExecutor
        ) { it }
    }
}
