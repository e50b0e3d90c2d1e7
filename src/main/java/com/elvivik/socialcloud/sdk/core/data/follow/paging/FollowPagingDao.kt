/*
 * Room DAO that serves three follow lists as PagingSources over the user_follow table. Every
 * public method goes through one private builder, which asks generateQueryStreamSQL for a query
 * keyed by a key creator and a nonce and sorted on updatedAt. The raw query observes both the
 * follow rows and AmityPagingId, so Room invalidates the PagingSource when either table changes.
 */
package com.elvivik.socialcloud.sdk.core.data.follow.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import com.syvavia.ekosdk.internal.keycreator.BlockedKeyCreator
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.keycreator.FollowerKeyCreator
import com.syvavia.ekosdk.internal.keycreator.FollowingKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao
import com.syvavia.ekosdk.internal.repository.user.BlockedMediator
import com.syvavia.ekosdk.internal.repository.user.FollowerMediator
import com.syvavia.ekosdk.internal.repository.user.FollowingMediator

/**
 * Each list uses its mediator's key creator and nonce, so it reads the rows that mediator linked;
 * the latest change comes first.
 */
@Dao
interface FollowPagingDao : DynamicQueryStreamPagingDao<EkoUserFollowStatusEntity> {

    /**
     * Room cannot check a raw query at compile time. The observed entities listed here decide
     * which table changes reload the list.
     */
    @RawQuery(observedEntities = [EkoUserFollowStatusEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, EkoUserFollowStatusEntity>

    /**
     * The status filter goes into the key creator, so a following list with a different filter is
     * a different key.
     */
    fun getFollowingPagingSource(userId: String, filter: AmityFollowStatusFilter) =
        getPagingSource(FollowingKeyCreator(userId, filter), FollowingMediator.NONCE)

    /**
     * Same as the following list, but with FollowerKeyCreator and the follower mediator's nonce.
     */
    fun getFollowerPagingSource(userId: String, filter: AmityFollowStatusFilter) =
        getPagingSource(FollowerKeyCreator(userId, filter), FollowerMediator.NONCE)

    /**
     * Blocked lists take no status filter, only the user id.
     */
    fun getBlockedPagingSource(userId: String) = getPagingSource(BlockedKeyCreator(userId), BlockedMediator.NONCE)

    /**
     * Table name, key column and sort column are literal strings and must match the user_follow
     * table. The key creator and nonce together pick which linked page ids the query reads.
     */
    private fun getPagingSource(keyCreator: DynamicQueryStreamKeyCreator, nonce: Int): PagingSource<Int, EkoUserFollowStatusEntity> {
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "user_follow",
                primaryKeyColumnName = "id",
                dynamicQueryStreamKeyCreator = keyCreator,
                nonce = nonce,
                order = AmityPagingDao.Order.DESC,
                sortColumn = "updatedAt"
            )
        )
    }
}
