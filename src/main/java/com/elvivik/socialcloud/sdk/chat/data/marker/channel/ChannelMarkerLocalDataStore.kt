/*
 * Reads and writes channel marker entities in the per-user database: a read runs at once on the
 * caller's thread, while a write waits until its Completable is subscribed.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.channel

import com.syvavia.ekosdk.internal.ChannelMarkerEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

internal class ChannelMarkerLocalDataStore {

    fun getChannelMarker(channelId: String): ChannelMarkerEntity? {
        return UserDatabase.get().channelMarkerDao().getByIdNow(channelId)
    }

    fun saveChannelMarkers(channelMarkers: List<ChannelMarkerEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().channelMarkerDao().save(channelMarkers)
        }
    }
}
