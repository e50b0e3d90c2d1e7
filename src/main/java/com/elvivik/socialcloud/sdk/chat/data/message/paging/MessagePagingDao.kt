/*
 * Exposes Room paging sources of message entities for the same queries that MessageMediator
 * fetches and records.
 */
package com.elvivik.socialcloud.sdk.chat.data.message.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery

import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId

import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.EkoMessageEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
internal interface MessagePagingDao: DynamicQueryStreamPagingDao<EkoMessageEntity> {
    /**
     * Both the message table and the paging-id table are observed, so the PagingSource is
     * invalidated when messages change or new page ids are stored.
     */
    @RawQuery(observedEntities = [EkoMessageEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, EkoMessageEntity>

    /**
     * Builds the same key as MessageMediator from the same arguments so the SQL selects the ids
     * stored for that query. LAST_CREATED reads in DESC order and every other option in ASC.
     */
    fun getMessagePagingSource(subChannelId: String,
                               isFilterByParentId: Boolean,
                               parentId: String?,
                               includingTags: AmityTags,
                               excludingTags: AmityTags,
                               isDeleted: Boolean?,
                               sortOption: AmityMessageQuerySortOption,
                               dataType: String?,
                               aroundMessageId: String?,
                               uniqueId: String? = null): PagingSource<Int, EkoMessageEntity> {
        val order = if (sortOption == AmityMessageQuerySortOption.LAST_CREATED) {
            AmityPagingDao.Order.DESC
        } else {
            AmityPagingDao.Order.ASC
        }

        val key = MessageKeyCreator(subChannelId,
                isFilterByParentId,
                parentId,
                includingTags,
                excludingTags,
                isDeleted,
                sortOption,
                dataType,
                aroundMessageId,
                uniqueId)

        // Rows come from the "message" table matched on "uniqueId" and ordered by
        // "channelSegment"; nonce 118 must stay equal to the mediator's.
        return queryPagingData(generateQueryStreamSQL("message",
            "uniqueId",
            dynamicQueryStreamKeyCreator = key,
            nonce = 118,
            order = order,
            sortColumn = "channelSegment"))
    }
}
