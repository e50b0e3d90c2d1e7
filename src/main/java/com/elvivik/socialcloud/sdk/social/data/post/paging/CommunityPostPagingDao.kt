/*
 * Room DAO that serves a community's posts as a PagingSource. It generates the shared query-stream
 * SQL over the post table and runs it as a raw query. It uses CommunityPostKeyCreator and
 * CommunityPostMediator.NONCE, so it reads the posts that mediator stored for the same arguments.
 */
package com.elvivik.socialcloud.sdk.social.data.post.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityCommunityFeedSortOption
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.keycreator.CommunityPostKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao
import com.syvavia.ekosdk.internal.repository.post.CommunityPostMediator

@Dao
interface CommunityPostPagingDao : DynamicQueryStreamPagingDao<PostEntity> {

    /**
     * Observing PostEntity and AmityPagingId makes Room reload the page source when posts or
     * stored page ids change.
     */
    @RawQuery(observedEntities = [PostEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, PostEntity>

    fun getCommunityPostPagingSource(
        communityId: String,
        feedType: AmityFeedType,
        isDeleted: Boolean?,
        sortOptions: String,
        postTypes: List<AmityPost.DataType>
    ): PagingSource<Int, PostEntity> {
        // sortOptions is compared as a raw apiKey: only FIRST_CREATED's key sorts createdAt
        // ascending, and any other string sorts descending. The key creator takes its arguments in
        // a different order than this method does.
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "post",
                primaryKeyColumnName = "postId",
                dynamicQueryStreamKeyCreator = CommunityPostKeyCreator(communityId, sortOptions, isDeleted, feedType, postTypes),
                nonce = CommunityPostMediator.NONCE,
                order = if (sortOptions == AmityCommunityFeedSortOption.FIRST_CREATED.apiKey) AmityPagingDao.Order.ASC else AmityPagingDao.Order.DESC,
                sortColumn = "createdAt"
            )
        )
    }
}
