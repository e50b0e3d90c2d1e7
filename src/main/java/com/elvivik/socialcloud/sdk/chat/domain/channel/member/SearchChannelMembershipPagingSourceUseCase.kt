/*
 * Builds a paged keyword search over a channel's members. It converts the public membership list
 * into the repository's arguments and composes each member of every emitted page on
 * PagingExecutor.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.member

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembership
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

class SearchChannelMembershipPagingSourceUseCase {
    fun execute(
        channelId: String,
        memberships: List<AmityChannelMembership>,
        roles: AmityRoles,
        keyword: String
    ): Flowable<PagingData<AmityChannelMember>> {
        // MUTED is dropped from the type list and sent as the separate muted flag, and the
        // remaining entries are mapped to AmityMembershipType by their apiKey. For example, [MUTED
        // plus one other membership] gives a one-item type list and flag true, while a list
        // without MUTED passes a null flag rather than false.
        return ChannelMembershipRepository().searchChannelMembershipPagingData(
            channelId,
            memberships
                .filterNot { amityMember -> amityMember == AmityChannelMembership.MUTED }
                .map { AmityMembershipType.enumOf(it.apiKey) },
            if (memberships.contains(AmityChannelMembership.MUTED)) {
                true
            } else {
                null
            },
            roles,
            keyword
        )
            .map { pagingData ->
                pagingData.map(PagingExecutor) { member ->
                    ChannelMemberComposerUseCase().execute(member)
                }
            }
    }
}
