/*
 * Builds the Room paging sources that read cached channel members back in the order the mediators
 * stored them. Each method builds a ChannelMembershipKeyCreator from the same arguments its
 * mediator uses, then hands it with that mediator's NONCE to generateQueryStreamSQL. The resulting
 * query runs through queryPagingData.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipSortOption
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.syvavia.ekosdk.internal.entity.ChannelMembershipEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface ChannelMembershipPagingDao : DynamicQueryStreamPagingDao<ChannelMembershipEntity> {

    /**
     * A raw query lets the SQL be built at run time. observedEntities lists both the membership
     * table and AmityPagingId, so a change to stored members or to stored page tokens invalidates
     * the PagingSource.
     */
    @RawQuery(observedEntities = [ChannelMembershipEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, ChannelMembershipEntity>

    /**
     * FIRST_CREATED reads createdAt ascending, oldest first; every other sort option reads it
     * descending.
     */
    fun getChannelMembershipPagingSource(
        channelId: String,
        memberships: List<AmityMembershipType>,
        isMuted: Boolean?,
        roles: AmityRoles,
        sortOption: AmityChannelMembershipSortOption
    ): PagingSource<Int, ChannelMembershipEntity> = queryPagingData(
        generateQueryStreamSQL(
            tableName = "channel_membership",
            primaryKeyColumnName = "userId",
            dynamicQueryStreamKeyCreator = ChannelMembershipKeyCreator(channelId, memberships, isMuted, roles, sortOption.apiKey, null),
            nonce = ChannelMembershipMediator.NONCE,
            order = if (sortOption == AmityChannelMembershipSortOption.FIRST_CREATED) AmityPagingDao.Order.ASC else AmityPagingDao.Order.DESC,
            sortColumn = "createdAt"
        )
    )

    /**
     * Passes ascending order and no sortColumn, so rows are not sorted by createdAt here. The
     * keyword goes into the key creator, which adds the displayName condition to the where clause.
     */
    fun getChannelMemberSearchPagingSource(
        channelId: String,
        keyword: String,
        memberships: List<AmityMembershipType>,
        isMuted: Boolean?,
        roles: AmityRoles
    ): PagingSource<Int, ChannelMembershipEntity> = queryPagingData(
        generateQueryStreamSQL(
            tableName = "channel_membership",
            primaryKeyColumnName = "userId",
            dynamicQueryStreamKeyCreator = ChannelMembershipKeyCreator(channelId, memberships, isMuted, roles, null, keyword),
            nonce = ChannelMemberSearchMediator.NONCE,
            order = AmityPagingDao.Order.ASC
        )
    )
}
