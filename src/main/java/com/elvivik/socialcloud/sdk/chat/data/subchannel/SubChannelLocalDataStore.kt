/*
 * Gives read, write and observe access to locally stored sub-channels through the user database's
 * sub-channel DAOs. Methods that wrap work in Completable.fromAction do nothing until subscribed,
 * then run on the IO scheduler. hardDelete and softDelete return the DAO's result as it is.
 * hasInLocal, the marker-hash updates and notifyChanges run on the caller's thread. getSubChannel
 * blocks its caller until an IO-thread read finishes.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.syvavia.ekosdk.internal.SubChannelEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime

class SubChannelLocalDataStore {
    /**
     * Reads synchronously on the calling thread.
     */
    fun hasInLocal(subChannelId: String): Boolean {
        return UserDatabase.get().subChannelDao().getByIdNow(subChannelId) != null
    }

    /**
     * Nothing is written until the returned Completable is subscribed.
     */
    fun saveSubChannels(subChannels: List<SubChannelEntity>): Completable {
        return Completable.fromAction { UserDatabase.get().subChannelDao().save(subChannels) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Blocks the caller until the read completes and returns null when no row matches.
     */
    fun getSubChannel(subChannelId: String): SubChannelEntity? {
        var subChannel: SubChannelEntity? = null
        Completable.fromCallable {
            // The callable's own result is ignored, so the row leaves the lambda only through the
            // captured variable.
            UserDatabase.get().subChannelDao().getByIdNow(subChannelId)?.let { subChannel = it }
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()
        return subChannel
    }

    fun observe(subChannelId: String): Flowable<SubChannelEntity> {
        return UserDatabase.get().subChannelDao().observeSubChannel(subChannelId)
            .map {
                // Throwing inside map ends the Flowable with an ITEM_NOT_FOUND error, so this
                // subscriber will not see the row if it is inserted later.
                if (it.isEmpty()) {
                    throw AmityException.create("item not found", null, AmityError.ITEM_NOT_FOUND)
                }
                // Only the first row of the list is emitted.
                it[0]
            }
    }

    fun hardDelete(subChannelId: String): Completable =
        UserDatabase.get().subChannelDao().deleteById(subChannelId)


    fun softDelete(subChannelId: String) =
        UserDatabase.get().subChannelDao().softDeleteById(subChannelId)

    fun getSubChannelPagingSource(channelId: String, isDeleted: Boolean): PagingSource<Int, SubChannelEntity> {
        return UserDatabase.get().subChannelPagingDao().getSubChannelPagingSource(channelId, isDeleted)
    }

    fun getLatestSubChannel(isDeleted: Boolean, dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator, nonce: Int): Flowable<SubChannelEntity> {
        // The key passed is the hash of the creator's map, so creators with equal maps share a
        // key. DateTime.now() is taken when this method is called, not when the stream is
        // subscribed.
        return UserDatabase.get().subChannelDao().getLatestSubChannel(isDeleted, dynamicQueryStreamKeyCreator.toMap().hashCode(), nonce, DateTime.now())
    }

    /**
     * Writes synchronously on the caller's thread.
     */
    fun updateMarkerHash(subChannelId: String, hash: Int) {
        UserDatabase.get().subChannelDao().updateMarkerHash(subChannelId, hash)
    }

    fun updateUserMarkerHash(subChannelId: String, hash: Int) {
        UserDatabase.get().subChannelDao().updateUserMarkerHash(subChannelId, hash)
    }

    fun updateLastActivity(subChannelId: String): Completable {
        // The timestamp is taken inside the action, so it is the moment of subscription, not of
        // this call.
        return Completable.fromAction{ UserDatabase.get().subChannelDao().updateLastActivity(subChannelId = subChannelId, lastActivity = DateTime.now()) }
            .subscribeOn(Schedulers.io())
    }

    fun updateLatestMessage(subChannelId: String, messageId: String): Completable {
        return Completable.fromAction { UserDatabase.get().subChannelDao().updateLatestMessage(subChannelId, messageId) }
            .subscribeOn(Schedulers.io())
    }

    fun updateMessagePreview(subChannelId: String, messagePreviewId: String): Completable {
        return Completable.fromAction { UserDatabase.get().subChannelDao().updateMessagePreview(subChannelId, messagePreviewId) }
            .subscribeOn(Schedulers.io())
    }

    fun notifyChanges(subChannelId: String) {
        UserDatabase.get().subChannelDao().notifyChanges(subChannelId)
    }
}
