/*
 * Room DAO that builds the paging query for a community's member list with the shared query-stream
 * generator and runs it as a raw query. It uses the same key arguments and nonce as
 * CommunityMemberQueryMediator, so it reads the rows that mediator stores.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.social.member.query.AmityCommunityMembershipSortOption
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface CommunityMembersPagingDao : DynamicQueryStreamPagingDao<CommunityMembershipEntity> {

    /**
     * The observed entities make Room invalidate and reload the PagingSource whenever memberships
     * or stored page ids change.
     */
    @RawQuery(observedEntities = [CommunityMembershipEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, CommunityMembershipEntity>

    /**
     * Rows are ordered by createdAt: ascending for FIRST_CREATED and descending for any other sort
     * option. The sort's apiKey goes into the key creator, so different sorts give different keys.
     */
    fun queryCommunityMembership(
        communityId: String,
        roles: AmityRoles,
        membershipFilter: List<AmityCommunityMembership>,
        sortBy: AmityCommunityMembershipSortOption
    ): PagingSource<Int, CommunityMembershipEntity> = queryPagingData(
        generateQueryStreamSQL(
            tableName = "community_membership",
            primaryKeyColumnName = "userId",
            dynamicQueryStreamKeyCreator = CommunityMembershipKeyCreator(communityId, roles, membershipFilter, sortBy.apiKey, null),
            nonce = CommunityMemberQueryMediator.NONCE,
            order = if (sortBy == AmityCommunityMembershipSortOption.FIRST_CREATED) AmityPagingDao.Order.ASC else AmityPagingDao.Order.DESC,
            sortColumn = "createdAt"
        )
    )
}
