/*
 * Room access to sub_channel rows keyed by subChannelId: the base object DAO's by-id reads, hard
 * and soft deletes, single-column updates and live queries. Each update writes one column of one
 * row and leaves the other fields as stored. Room re-runs observed queries whenever this table is
 * written, so notifyChanges and the column updates also wake observers such as observeSubChannel.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.syvavia.ekosdk.internal.SubChannelEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import org.joda.time.DateTime

@Dao
abstract class EkoSubChannelDao : EkoObjectDao<SubChannelEntity>() {

    @Query("DELETE from sub_channel")
    abstract override fun deleteAll()

    @Query("SELECT * from sub_channel where subChannelId = :id LIMIT 1")
    abstract override fun getByIdNow(id: String): SubChannelEntity?

    @Query("SELECT * from sub_channel where subChannelId IN (:ids)")
    abstract override fun getByIdsNow(ids: List<String>): List<SubChannelEntity>

    /**
     * Returns a list, so a missing sub-channel yields an empty list instead of no emission.
     */
    @Query("SELECT * from sub_channel where subChannelId = :id LIMIT 1")
    abstract fun observeSubChannel(id: String): Flowable<List<SubChannelEntity>>

    /**
     * Removes the row outright, whereas softDeleteById keeps the row and sets isDeleted. Both
     * return Completable, so they run only when subscribed.
     */
    @Query("DELETE from sub_channel where subChannelId = :id")
    abstract fun deleteById(id: String): Completable

    @Query("UPDATE sub_channel set isDeleted = 1 where subChannelId = :id")
    abstract fun softDeleteById(id: String): Completable

    /**
     * The newest sub-channel changed after now that the query with this hash and nonce has not
     * listed yet.
     */
    @Query("SELECT * from sub_channel where isDeleted = :isDeleted and updatedAt > :now and subChannelId not in "
            + "(SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = :queryHash and amity_paging_id.nonce = :nonce) "
            + "order by updatedAt desc limit 1")
    /**
     * Emits nothing while no row qualifies. For example, with now = T, a row updated after T is
     * still skipped if its id is already stored under this hash and nonce.
     */
    abstract fun getLatestSubChannel(isDeleted: Boolean, queryHash: Int, nonce: Int, now: DateTime): Flowable<SubChannelEntity>

    @Query("UPDATE sub_channel set markerHash = :hash where subChannelId = :id")
    abstract fun updateMarkerHash(id: String, hash: Int)

    @Query("UPDATE sub_channel set userMarkerHash = :hash where subChannelId = :id")
    abstract fun updateUserMarkerHash(id: String, hash: Int)

    @Query("UPDATE sub_channel set lastActivity = :lastActivity where subChannelId = :subChannelId")
    abstract fun updateLastActivity(subChannelId: String, lastActivity: DateTime)

    @Query("UPDATE sub_channel set latestMessageId = :messageId where subChannelId = :id")
    abstract fun updateLatestMessage(id: String, messageId: String)

    @Query("UPDATE sub_channel set messagePreviewId = :previewId where subChannelId = :id")
    abstract fun updateMessagePreview(id: String, previewId: String)

    /**
     * Rewrites nothing, but tells the observers of the sub-channel that it changed.
     */
    @Query("UPDATE sub_channel set subChannelId = subChannelId where subChannelId = :id")
    abstract fun notifyChanges(id: String)
}
