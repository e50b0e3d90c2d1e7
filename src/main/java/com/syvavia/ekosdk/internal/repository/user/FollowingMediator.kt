/*
 * Pages the users that userId follows under the given status filter, with the repository's latest
 * following as the publisher.
 */
package com.syvavia.ekosdk.internal.repository.user

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.data.follow.FollowRemoteDataStore
import com.elvivik.socialcloud.sdk.core.data.follow.FollowRepository
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter
import com.syvavia.ekosdk.internal.keycreator.FollowingKeyCreator
import io.reactivex.Flowable

/**
 * The users that userId follows; the current user's list is asked for as "me".
 */
class FollowingMediator(private val userId: String, private val filter: AmityFollowStatusFilter) :
    FollowMediator(NONCE, FollowingKeyCreator(userId, filter)) {

    override fun provideReactorPublisher(): Flowable<AmityFollowRelationship> =
        FollowRepository().getLatestFollowing(userId, filter).toRx2()

    override fun getRequest(limit: Int?, token: String?) =
        if (userId == AmityCoreClient.getUserId()) {
            FollowRemoteDataStore().getMyFollowings(filter, limit, token)
        } else {
            FollowRemoteDataStore().getUserFollowings(userId, filter, limit, token)
        }

    companion object {
        /**
         * 111, distinct from the other mediators' nonces here.
         */
        const val NONCE = 111
    }
}
