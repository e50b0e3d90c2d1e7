package com.elvivik.socialcloud.sdk.api.chat.member.query

import androidx.paging.PagingData
import com.elvivik.socialcloud.sdk.chat.domain.channel.member.GetChannelMembershipPagingSourceUseCase
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import io.reactivex.rxjava3.core.Flowable

class AmityChannelMembershipQuery internal constructor(
    private val channelId: String,
    private val filter: AmityChannelMembershipFilter,
    private val roles: AmityRoles,
    private val sortOption: AmityChannelMembershipSortOption
) {

    fun query(): Flowable<PagingData<AmityChannelMember>> {
        // Named arguments are used, so the order differs from the constructor without changing
        // meaning.
        return GetChannelMembershipPagingSourceUseCase().execute(
            filter = filter,
            roles = roles,
            sortOption = sortOption,
            channelId = channelId
        )
    }

    class Builder internal constructor(private val channelId: String) {
        /**
         * The default is an empty role set, created without arguments.
         */
        private var roles: AmityRoles = AmityRoles()
        private var sortOption: AmityChannelMembershipSortOption =
            AmityChannelMembershipSortOption.LAST_CREATED
        private var filter: AmityChannelMembershipFilter = AmityChannelMembershipFilter.ALL

        /**
         * Sets the filter for the membership. By default, it is set to `.ALL`.
         *
         * @param filter The filter to be applied to the membership.
         */
        fun filter(filter: AmityChannelMembershipFilter) = apply {
            this.filter = filter
        }

        /**
         * Filters the members in the channel based on their role.
         * - roles: List of strings that sets the roles to be filtered.
         */
        fun roles(roles: List<String>) = apply {
            // Each call replaces any earlier roles rather than adding to them.
            this.roles = AmityRoles(roles)
        }

        /**
         * Sets the sort option.
         * - By default it is `LAST_CREATED`.
         */
        fun sortBy(sortOption: AmityChannelMembershipSortOption) = apply {
            this.sortOption = sortOption
        }

        /**
         * build() can be called repeatedly. Each query takes the builder's values at that moment,
         * and later setter calls do not change queries already built.
         */
        fun build(): AmityChannelMembershipQuery {
            return AmityChannelMembershipQuery(
                channelId,
                filter,
                roles,
                sortOption
            )
        }
    }
}
