/*
 * Supplies Room paging sources over cached users for one keyword and sort option. The SQL is
 * generated with UserMediator's nonce and an equal UserKeyCreator, so it reads the rows that
 * mediator stored, and the query runs through queryPagingData.
 */
package com.elvivik.socialcloud.sdk.core.data.user.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.core.user.search.AmityUserSortOption
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface UserPagingDao : DynamicQueryStreamPagingDao<UserEntity> {

    /**
     * The source is invalidated whenever the user table or the AmityPagingId table changes.
     */
    @RawQuery(observedEntities = [UserEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, UserEntity>

    fun getUserPagingSource(keyword: String?, sortBy: AmityUserSortOption): PagingSource<Int, UserEntity> {
        // LAST_CREATED sorts by createdAt descending and DISPLAYNAME by displayName ascending. Any
        // other option sorts by createdAt ascending.
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "user",
                primaryKeyColumnName = "userId",
                dynamicQueryStreamKeyCreator = UserKeyCreator(keyword, sortBy),
                nonce = UserMediator.NONCE,
                order = if (sortBy == AmityUserSortOption.LAST_CREATED) AmityPagingDao.Order.DESC else AmityPagingDao.Order.ASC,
                sortColumn = if (sortBy == AmityUserSortOption.DISPLAYNAME) "displayName" else "createdAt"
            )
        )
    }
}
