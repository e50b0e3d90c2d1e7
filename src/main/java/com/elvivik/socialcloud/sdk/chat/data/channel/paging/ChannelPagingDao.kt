/*
 * Gives a paging source of cached channels for a ChannelKeyCreator, ordered as the sort option
 * asks. It uses ChannelMediator.NONCE, so it reads the page tokens that mediator stores.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelSortOption
import com.syvavia.ekosdk.internal.entity.ChannelEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface ChannelPagingDao : DynamicQueryStreamPagingDao<ChannelEntity> {

    /**
     * observedEntities covers the channel table and AmityPagingId, so changed channels or newly
     * stored page tokens invalidate the source.
     */
    @RawQuery(observedEntities = [ChannelEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, ChannelEntity>

    /**
     * DISPLAY_NAME reads displayName ascending; LAST_ACTIVITY and LAST_CREATED read lastActivity
     * and createdAt descending. The when has no else, so a new sort option won't compile until it
     * is given a column.
     */
    fun getChannelPagingSource(keyCreator: ChannelKeyCreator, sortOption: AmityChannelSortOption): PagingSource<Int, ChannelEntity> {
        return queryPagingData(
            generateQueryStreamSQL(
                tableName = "channel",
                primaryKeyColumnName = "channelId",
                dynamicQueryStreamKeyCreator = keyCreator,
                nonce = ChannelMediator.NONCE,
                order = if (sortOption == AmityChannelSortOption.DISPLAY_NAME) AmityPagingDao.Order.ASC else AmityPagingDao.Order.DESC,
                sortColumn = when (sortOption) {
                    AmityChannelSortOption.LAST_ACTIVITY -> "lastActivity"
                    AmityChannelSortOption.LAST_CREATED -> "createdAt"
                    AmityChannelSortOption.DISPLAY_NAME -> "displayName"
                }
            )
        )
    }
}
