/*
 * Supplies Room paging sources over the cached reactions of one referenced object.
 * getReactionPagingSource builds the SQL with generateQueryStreamSQL from the reaction table, its
 * key column, a key creator and ReactionMediator's nonce, and then runs it through
 * queryPagingData.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface ReactionPagingDao : DynamicQueryStreamPagingDao<EkoReactionEntity> {

    /**
     * Room invalidates the returned source when the reaction table or the AmityPagingId table
     * changes, so new pages and edited reactions both reload the list.
     */
    @RawQuery(observedEntities = [EkoReactionEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, EkoReactionEntity>

    fun getReactionPagingSource(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String?
    ): PagingSource<Int, EkoReactionEntity> {
        // The key creator is built from the same three arguments the caller passes. Rows are
        // sorted by createdAt, newest first.
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "reaction",
                primaryKeyColumnName = "reactionId",
                dynamicQueryStreamKeyCreator = ReactionKeyCreator(referenceType, referenceId, reactionName),
                nonce = ReactionMediator.NONCE,
                order = AmityPagingDao.Order.DESC,
                sortColumn = "createdAt"
            )
        )
    }
}
