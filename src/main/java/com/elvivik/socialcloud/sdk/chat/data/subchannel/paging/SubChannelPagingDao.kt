/*
 * Gives Room paging sources of cached sub-channels for a channel, in ascending order. Each is
 * built from the same key creator and nonce the sub-channel mediator uses.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel.paging

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.syvavia.ekosdk.internal.SubChannelEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
interface SubChannelPagingDao : DynamicQueryStreamPagingDao<SubChannelEntity> {

    /**
     * Room watches the sub-channel and paging-id tables and invalidates the source when either
     * changes, so paging loads a new one.
     */
    @RawQuery(observedEntities = [SubChannelEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, SubChannelEntity>

    fun getSubChannelPagingSource(channelId: String, isDeleted: Boolean): PagingSource<Int, SubChannelEntity> =
        queryPagingData(
            generateQueryStreamSQL(
                tableName = "sub_channel",
                primaryKeyColumnName = "subChannelId",
                dynamicQueryStreamKeyCreator = SubChannelKeyCreator(channelId, isDeleted),
                nonce = SubChannelMediator.NONCE,
                order = AmityPagingDao.Order.ASC
            )
        )
}
