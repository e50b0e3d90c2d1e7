/*
 * Room DAO that builds the SQL for a member search page source at call time with the shared
 * query-stream generator and runs it as a raw query.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

/**
 * Search results come in the order the server ranked them.
 */
@Dao
interface CommunityMemberSearchPagingDao : DynamicQueryStreamPagingDao<CommunityMembershipEntity> {

    /**
     * Listing CommunityMembershipEntity and AmityPagingId as observed makes Room invalidate the
     * PagingSource when members or stored page ids change, so the list reloads.
     */
    @RawQuery(observedEntities = [CommunityMembershipEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, CommunityMembershipEntity>

    /**
     * Passes a null sort to the key creator and uses CommunityMemberSearchMediator.NONCE, matching
     * the key the search mediator builds. No sort column is given and the order is ascending.
     */
    fun searchCommunityMembership(
        communityId: String,
        roles: AmityRoles,
        membershipFilter: List<AmityCommunityMembership>?,
        keyword: String?
    ): PagingSource<Int, CommunityMembershipEntity> = queryPagingData(
        generateQueryStreamSQL(
            tableName = "community_membership",
            primaryKeyColumnName = "userId",
            dynamicQueryStreamKeyCreator = CommunityMembershipKeyCreator(communityId, roles, membershipFilter, null, keyword),
            nonce = CommunityMemberSearchMediator.NONCE,
            order = AmityPagingDao.Order.ASC
        )
    )
}
