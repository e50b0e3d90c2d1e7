package com.elvivik.socialcloud.sdk.social.domain.community.member

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMember
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRepository
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.Executors

internal class SearchCommunityMembershipPagingSourceUseCase {

    /**
     * communityMembership may be null and is handed to the repository as is. Each emitted
     * PagingData is rewrapped so that item mapping runs on a separate executor.
     */
    fun execute(
        communityId: String,
        roles: AmityRoles,
        communityMembership: List<AmityCommunityMembership>?,
        keyword: String
    ): Flowable<PagingData<AmityCommunityMember>> {
        return CommunityMembershipRepository()
            .searchCommunityMembershipPagingData(communityId, roles, communityMembership, keyword)
            .map { it.transformPagingData() }
    }

    // Maps each page item on a dedicated single-thread executor
    private fun PagingData<AmityCommunityMember>.transformPagingData(): PagingData<AmityCommunityMember> {
        // One new single-thread executor is made per emission. Members pass through the identity
        // map unchanged.
        val service = Executors.newSingleThreadExecutor()
        return this.map(service) { member -> member }
    }
}
