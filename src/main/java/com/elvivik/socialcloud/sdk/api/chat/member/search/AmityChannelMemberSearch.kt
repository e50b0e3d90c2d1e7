/*
 * Searches a channel's members by keyword. The builder collects memberships and roles, and query
 * then hands the channel id, memberships, roles and keyword to the paging use case.
 */
package com.elvivik.socialcloud.sdk.api.chat.member.search

import androidx.paging.PagingData
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembership
import com.elvivik.socialcloud.sdk.chat.domain.channel.member.SearchChannelMembershipPagingSourceUseCase
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import io.reactivex.rxjava3.core.Flowable

/**
 * The members of a channel whose display name holds the keyword.
 */
class AmityChannelMemberSearch internal constructor(
    private val channelId: String,
    private val keyword: String,
    private val memberships: List<AmityChannelMembership>,
    private val roles: AmityRoles
) {

    /**
     * Each call starts a new use case. The argument order differs from the constructor's, with the
     * keyword passed last.
     */
    fun query(): Flowable<PagingData<AmityChannelMember>> =
        SearchChannelMembershipPagingSourceUseCase().execute(channelId, memberships, roles, keyword)

    /**
     * The builder can only be created inside the module. Without further calls, the search covers
     * plain members and uses an empty role list.
     */
    class Builder internal constructor(private val channelId: String, private val keyword: String) {
        private var memberships: List<AmityChannelMembership> = listOf(AmityChannelMembership.MEMBER)
        private var roles: AmityRoles = AmityRoles()

        fun membershipFilter(memberships: List<AmityChannelMembership>) = apply { this.memberships = memberships }

        // Wraps the names in AmityRoles and replaces any roles set before.
        fun roles(roles: List<String>) = apply { this.roles = AmityRoles(roles) }

        fun build() = AmityChannelMemberSearch(channelId, keyword, memberships, roles)
    }
}
