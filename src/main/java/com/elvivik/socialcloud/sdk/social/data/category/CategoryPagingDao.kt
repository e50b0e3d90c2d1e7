/*
 * Room DAO that builds the category paging query at runtime and returns a PagingSource over the
 * stored categories.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.social.category.query.AmityCommunityCategorySortOption
import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface CategoryPagingDao : DynamicQueryStreamPagingDao<CommunityCategoryEntity> {

    /**
     * A raw query gives Room no tables to watch, so observedEntities makes it invalidate the
     * PagingSource when the category or paging-id tables change.
     */
    @RawQuery(observedEntities = [CommunityCategoryEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, CommunityCategoryEntity>

    fun getCategoryPagingSource(
        sortOption: AmityCommunityCategorySortOption,
        isDeleted: Boolean?
    ): PagingSource<Int, CommunityCategoryEntity> {
        // Uses the same CategoryKeyCreator and NONCE as CategoryMediator. LAST_CREATED sorts
        // createdAt descending, NAME sorts name ascending, and any other option sorts createdAt
        // ascending.
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "community_category",
                primaryKeyColumnName = "categoryId",
                dynamicQueryStreamKeyCreator = CategoryKeyCreator(sortOption, isDeleted),
                nonce = CategoryMediator.NONCE,
                order = if (sortOption == AmityCommunityCategorySortOption.LAST_CREATED) AmityPagingDao.Order.DESC else AmityPagingDao.Order.ASC,
                sortColumn = if (sortOption == AmityCommunityCategorySortOption.NAME) "name" else "createdAt"
            )
        )
    }
}
