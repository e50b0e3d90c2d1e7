/*
 * Exposes a keyword search over one community's members as a stream of pages. A new
 * CommunityMembershipRepository builds the search from the community id, roles, optional
 * membership list and keyword. Each emitted PagingData then gets an identity map on the shared
 * PagingExecutor, so items come through unchanged but are mapped on that executor.
 */
package com.elvivik.socialcloud.sdk.social.domain.community.member

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMember
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRepository
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

internal class SearchCommunityMembershipPagingSourceUseCase {

    fun execute(
        communityId: String,
        roles: AmityRoles,
        communityMembership: List<AmityCommunityMembership>?,
        keyword: String
    ): Flowable<PagingData<AmityCommunityMember>> {
        // A null communityMembership is passed to the repository as it is, with no default put in
        // its place.
        return CommunityMembershipRepository()
            .searchCommunityMembershipPagingData(communityId, roles, communityMembership, keyword)
            .map { it.transformPagingData() }
    }

    // Maps each page item on the shared paging executor
    private fun PagingData<AmityCommunityMember>.transformPagingData(): PagingData<AmityCommunityMember> {
        // Every emission shares the one executor. The identity map passes each member through
        // unchanged.
        return this.map(PagingExecutor) { member -> member }
    }
}
