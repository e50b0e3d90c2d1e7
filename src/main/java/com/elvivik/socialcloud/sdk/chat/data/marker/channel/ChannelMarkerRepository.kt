/*
 * Coordinates channel marker data. Fetching and marking read go to the server and persist the
 * response through ChannelMarkerQueryPersister, lookups read the local store, and saving first
 * clears the sub-channel markers of deleted channels.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.channel

import com.elvivik.socialcloud.sdk.chat.data.marker.subchannel.SubChannelMarkerLocalDataStore
import com.syvavia.ekosdk.internal.ChannelMarkerEntity
import io.reactivex.rxjava3.core.Completable

internal class ChannelMarkerRepository {

    fun fetchChannelMarker(channelIds: List<String>): Completable {
        // An empty list would send no channelIds[] values, so no request is made and the call
        // completes at once.
        if (channelIds.isEmpty()) {
            return Completable.complete()
        }
        return ChannelMarkerRemoteDataStore().queryChannelMarkers(channelIds)
            .flatMapCompletable {
                ChannelMarkerQueryPersister().persist(it)
            }
    }

    fun getChannelMarker(channelId: String): ChannelMarkerEntity? {
        return ChannelMarkerLocalDataStore().getChannelMarker(channelId)
    }

    fun saveChannelMarkers(channelMarkers: List<ChannelMarkerEntity>): Completable {
        // The deletes run only on subscribe. onErrorComplete lets the markers be saved even if a
        // delete throws, though deletes after the failing one are skipped.
        return Completable.fromAction {
            channelMarkers
                .filter { it.isDeleted }
                .map {
                    SubChannelMarkerLocalDataStore().deleteSubChannelByChannelId(it.channelId)
                }
        }
            .onErrorComplete()
            .andThen(ChannelMarkerLocalDataStore().saveChannelMarkers(channelMarkers))
    }

    fun markChannelAsRead(channelId: String): Completable {
        return ChannelMarkerRemoteDataStore().markChannelAsRead(channelId)
            .flatMapCompletable {
                ChannelMarkerQueryPersister().persist(it)
            }
    }
}
