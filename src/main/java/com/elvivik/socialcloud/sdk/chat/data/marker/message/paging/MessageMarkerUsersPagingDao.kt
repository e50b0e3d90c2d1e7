/*
 * Gives a Room paging source of cached users for one marker query. The default method builds
 * ascending SQL over the user table from the caller's key creator and nonce, and the raw query
 * runs it.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.message.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface MessageMarkerUsersPagingDao : DynamicQueryStreamPagingDao<UserEntity> {

    /**
     * Room watches the user and paging-id tables, so a write to either invalidates the source and
     * paging loads again.
     */
    @RawQuery(observedEntities = [UserEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, UserEntity>

    fun getUsersPagingSource(keyCreator: MessageMarkerUsersKeyCreator, nonce: Int): PagingSource<Int, UserEntity> =
        queryPagingData(
            generateQueryStreamSQL(
                tableName = "user",
                primaryKeyColumnName = "userId",
                dynamicQueryStreamKeyCreator = keyCreator,
                nonce = nonce,
                order = AmityPagingDao.Order.ASC
            )
        )
}
