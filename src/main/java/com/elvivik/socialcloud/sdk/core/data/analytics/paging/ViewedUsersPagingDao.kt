/*
 * Room DAO that turns the viewed-users query stream for a post into a PagingSource of users.
 */
package com.elvivik.socialcloud.sdk.core.data.analytics.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery

import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId

import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface ViewedUsersPagingDao : DynamicQueryStreamPagingDao<UserEntity> {

    /**
     * Observing both the user table and the paging-id table lets Room invalidate the PagingSource
     * when users or stored page links change.
     */
    @RawQuery(observedEntities = [UserEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, UserEntity>

    /**
     * Builds SQL over the user table keyed by userId in ascending order, with the same nonce 127
     * and key creator as ViewedUsersMediator, so it reads the pages that mediator stored.
     */
    fun getViewedUsersPagingSource(postId: String): PagingSource<Int, UserEntity> {
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "user",
                primaryKeyColumnName = "userId",
                nonce = 127,
                order = AmityPagingDao.Order.ASC,
                dynamicQueryStreamKeyCreator = ViewedUsersKeyCreator(postId)
            )
        )
    }

}
