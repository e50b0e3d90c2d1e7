/*
 * Bans the given users from a community. Both the community id and the user id list go through
 * EkoPreconditions before a new repository builds the ban Completable.
 */
package com.elvivik.socialcloud.sdk.social.domain.community.moderation

import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRepository
import com.syvavia.ekosdk.internal.util.EkoPreconditions
import io.reactivex.rxjava3.core.Completable

internal class BanUsersCommunityUseCase {
    fun execute(communityId: String, userIds: List<String>): Completable {
        EkoPreconditions.checkValidParameter(communityId, "communityId")
        EkoPreconditions.checkValidParameter(userIds, "userId")
        return CommunityMembershipRepository().banUsers(communityId, userIds)
    }
}
