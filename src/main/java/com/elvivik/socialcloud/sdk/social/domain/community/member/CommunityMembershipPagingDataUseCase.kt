package com.elvivik.socialcloud.sdk.social.domain.community.member

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.api.social.member.query.AmityCommunityMembershipSortOption
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMember
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembershipFilter
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRepository
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.Executors

internal class CommunityMembershipPagingDataUseCase {

    /**
     * Each emitted PagingData is rewrapped so that item mapping runs on its own executor instead
     * of the thread that collects the pages.
     */
    fun execute(
        communityId: String,
        roles: AmityRoles,
        filter: AmityCommunityMembershipFilter,
        sortBy: AmityCommunityMembershipSortOption
    ): Flowable<PagingData<AmityCommunityMember>> {
        return CommunityMembershipRepository()
            .getCommunityMembershipPagingData(communityId, roles, filter, sortBy)
            .map { it.transformPagingData() }
    }

    // Maps each page item on a dedicated single-thread executor
    private fun PagingData<AmityCommunityMember>.transformPagingData(): PagingData<AmityCommunityMember> {
        // A new single-thread executor is created for every emission. The identity map passes each
        // member through unchanged.
        val service = Executors.newSingleThreadExecutor()
        return this.map(service) { member -> member }
    }
}
