/*
 * Room DAO that serves a ranked global feed as a PagingSource. It generates query-stream SQL over
 * posts with CustomPostRankingMediator's nonce.
 */
package com.elvivik.socialcloud.sdk.social.data.post.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.keycreator.GlobalFeedKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao
import com.syvavia.ekosdk.internal.repository.post.CustomPostRankingMediator

/**
 * The feed in the order the server ranked it.
 */
@Dao
interface GlobalFeedV5PagingDao : DynamicQueryStreamPagingDao<PostEntity> {

    /**
     * The observed entities make Room reload the source when posts or stored page ids change.
     */
    @RawQuery(observedEntities = [PostEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, PostEntity>

    /**
     * Uses the same argument-free GlobalFeedKeyCreator as GlobalFeedPagingDao, so only the nonce
     * tells the two queries apart; no sortColumn is passed.
     */
    fun queryGlobalFeedPost(): PagingSource<Int, PostEntity> {
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "post",
                primaryKeyColumnName = "postId",
                dynamicQueryStreamKeyCreator = GlobalFeedKeyCreator(),
                nonce = CustomPostRankingMediator.NONCE,
                order = AmityPagingDao.Order.ASC
            )
        )
    }
}
