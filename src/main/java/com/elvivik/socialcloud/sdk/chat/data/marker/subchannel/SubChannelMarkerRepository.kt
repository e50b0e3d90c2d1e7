/*
 * Fetches markers for the given sub-channels from the server and stores them through the marker
 * persister, one step after the other.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.subchannel

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import io.reactivex.rxjava3.core.Completable

internal class SubChannelMarkerRepository {

    fun fetchSubChannelMarker(subChannelIds: List<String>): Completable {
        // As for channel markers, an empty list would send an unfiltered query.
        if (subChannelIds.isEmpty()) {
            // Completes at once, with no request sent and nothing stored.
            return Completable.complete()
        }
        return AmityHttpClient.get(SubChannelMarkerApi::class)
            .flatMap { it.querySubChannelMarkers(subChannelIds) }
            .flatMapCompletable { SubChannelMarkerQueryPersister().persist(it) }
    }
}
