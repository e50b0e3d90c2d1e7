/*
 * Checks a community id and asks the repository to join that community.
 */
package com.elvivik.socialcloud.sdk.social.domain.community

import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.syvavia.ekosdk.internal.util.EkoPreconditions

import io.reactivex.rxjava3.core.Completable

class JoinCommunityUseCase {
    fun execute(communityId: String): Completable {
        // The check runs as soon as execute is called, before the repository call is made.
        EkoPreconditions.checkValidParameter(communityId, "communityId")
        return CommunityRepository().joinCommunity(communityId)
    }
}
