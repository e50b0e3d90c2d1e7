/*
 * Builds a Room paging source of community rows from generated SQL. getCommunityPagingSource maps
 * the sort option to a sort column and direction, wraps every filter argument in a
 * CommunityKeyCreator, has generateQueryStreamSQL build the query for the community table, and
 * runs it through queryPagingData.
 */
package com.elvivik.socialcloud.sdk.social.data.community.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface CommunityPagingDao : DynamicQueryStreamPagingDao<CommunityEntity> {

    /**
     * Room invalidates the returned PagingSource when either the community table or the paging-id
     * table changes, so new pages load after writes to either.
     */
    @RawQuery(observedEntities = [CommunityEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, CommunityEntity>

    fun getCommunityPagingSource(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortOption: AmityCommunitySortOption,
        isDeleted: Boolean?
    ): PagingSource<Int, CommunityEntity> {
        // DISPLAY_NAME gives no sort column; LAST_CREATED sorts createdAt DESC; any other option
        // sorts createdAt ASC.
        val sortColumn =
            if (sortOption == AmityCommunitySortOption.DISPLAY_NAME) null else "createdAt"
        val order =
            if (sortOption == AmityCommunitySortOption.LAST_CREATED) AmityPagingDao.Order.DESC else AmityPagingDao.Order.ASC

        val keyCreator =
            CommunityKeyCreator(keyword, categoryId, filter, sortOption, isDeleted)
        return queryPagingData(
            generateQueryStreamSQL(tableName = "community",
                primaryKeyColumnName = "communityId",
                dynamicQueryStreamKeyCreator = keyCreator, nonce = 109,
                order = order,
                sortColumn = sortColumn)
        )
    }
}
