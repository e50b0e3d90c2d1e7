/*
 * Wraps the user database's channel table, offering writes and reads for lists and for single
 * channels.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.ChannelEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import org.joda.time.DateTime

internal class ChannelLocalDataStore {

    /**
     * The write is wrapped in fromAction, so nothing is written until the Completable is
     * subscribed.
     */
    fun saveChannels(channels: List<ChannelEntity>): Completable =
        Completable.fromAction { UserDatabase.get().channelDao().save(channels) }

    /**
     * Reads at once on the calling thread, and the result is nullable.
     */
    fun getChannel(channelId: String): ChannelEntity? = UserDatabase.get().channelDao().getByIdNow(channelId)

    fun observeChannel(channelId: String): Flowable<ChannelEntity> = UserDatabase.get().channelDao().getById(channelId)

    /**
     * Stamps the current time as the channel's last activity, but only when subscribed.
     */
    fun updateLastActivity(channelId: String): Completable =
        Completable.fromAction { UserDatabase.get().channelDao().updateLastActivity(channelId, DateTime.now()) }

    /**
     * This method and notifyChanges run immediately when called, unlike the Completable methods
     * above.
     */
    fun updateMarkerHash(channelId: String, hash: Int) = UserDatabase.get().channelDao().updateMarkerHash(channelId, hash)

    fun notifyChanges(channelId: String) = UserDatabase.get().channelDao().notifyChanges(channelId)
}
