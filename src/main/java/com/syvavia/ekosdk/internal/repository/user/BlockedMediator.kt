/*
 * Pages the users blocked by the current user through the shared paging of FollowMediator.
 */
package com.syvavia.ekosdk.internal.repository.user

import com.elvivik.socialcloud.sdk.core.data.follow.FollowRemoteDataStore
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.syvavia.ekosdk.internal.keycreator.BlockedKeyCreator
import io.reactivex.Flowable

/**
 * The users that the current user blocked.
 */
class BlockedMediator(userId: String) : FollowMediator(NONCE, BlockedKeyCreator(userId)) {

    /**
     * Flowable.never() emits nothing, so no relationship joins the list between fetches.
     */
    override fun provideReactorPublisher(): Flowable<AmityFollowRelationship> = Flowable.never()

    override fun getRequest(limit: Int?, token: String?) = FollowRemoteDataStore().getBlockedUsers(limit, token)

    companion object {
        const val NONCE = 113
    }
}
