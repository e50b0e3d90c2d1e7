/*
 * Room DAO that generates the comment paging SQL at runtime from the query parameters and returns
 * a PagingSource over the stored comments.
 */
package com.elvivik.socialcloud.sdk.social.data.comment.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentDataTypeFilter
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.syvavia.ekosdk.internal.entity.CommentEntity
import com.syvavia.ekosdk.internal.keycreator.CommentKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao
import com.syvavia.ekosdk.internal.repository.comment.CommentMediator

@Dao
interface CommentPagingDao : DynamicQueryStreamPagingDao<CommentEntity> {

    /**
     * A raw query gives Room no tables to watch, so observedEntities makes it invalidate the
     * PagingSource when the comment or paging-id tables change.
     */
    @RawQuery(observedEntities = [CommentEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, CommentEntity>

    fun getCommentPagingSource(
        referenceId: String,
        referenceType: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        isDeleted: Boolean?,
        sortOption: AmityCommentSortOption,
        dataTypeFilter: AmityCommentDataTypeFilter?
    ): PagingSource<Int, CommentEntity> {
        // Uses CommentKeyCreator and CommentMediator.NONCE to select the rows stored for this
        // query. FIRST_CREATED sorts createdAt ascending, and any other option sorts createdAt
        // descending.
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "comment",
                primaryKeyColumnName = "commentId",
                dynamicQueryStreamKeyCreator = CommentKeyCreator(referenceId, referenceType, parentId, isDeleted, sortOption, dataTypeFilter),
                nonce = CommentMediator.NONCE,
                order = if (sortOption == AmityCommentSortOption.FIRST_CREATED) AmityPagingDao.Order.ASC else AmityPagingDao.Order.DESC,
                sortColumn = "createdAt"
            )
        )
    }
}
