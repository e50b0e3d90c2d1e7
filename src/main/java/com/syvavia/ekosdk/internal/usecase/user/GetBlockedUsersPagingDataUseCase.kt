/*
 * Streams the paged list of blocked users by taking the repository's paged follow relationships
 * and mapping each one to its target user, so callers receive AmityUser items rather than
 * relationships. Each execute call builds a new FollowRepository and a new stream.
 */
package com.syvavia.ekosdk.internal.usecase.user

import androidx.paging.PagingData
import androidx.paging.map

import com.elvivik.socialcloud.sdk.core.data.follow.FollowRepository
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser

import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor


class GetBlockedUsersPagingDataUseCase() {

    fun execute(): Flowable<PagingData<AmityUser>> {
        return FollowRepository()
            .getBlockedUsersPagingData()
            .map { mapToPagingData(it) }

    }

    private fun mapToPagingData(pagingData: PagingData<AmityFollowRelationship>): PagingData<AmityUser> {
        // Each blocked relationship maps to its target user, on the shared paging executor.
        return pagingData.map(
            PagingExecutor
        ) { it.targetUser!! }
    }
}
