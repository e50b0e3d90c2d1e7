package com.elvivik.socialcloud.sdk.chat.domain.channel.member

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipFilter
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipSortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

class GetChannelMembershipPagingSourceUseCase {
    fun execute(
        channelId: String,
        filter: AmityChannelMembershipFilter,
        roles: AmityRoles,
        sortOption: AmityChannelMembershipSortOption
    ): Flowable<PagingData<AmityChannelMember>> {
        // The filter is split into its memberships list and muted flag for the repository. Each
        // emitted page's members are composed on the shared paging executor, off the caller's
        // thread.
        return ChannelMembershipRepository().getChannelMembershipPagingData(
            channelId, filter.memberships, filter.isMuted, roles, sortOption
        )
            .map { pagingData ->
                pagingData.map(PagingExecutor) { member ->
                    ChannelMemberComposerUseCase().execute(member)
                }
            }
    }
}
