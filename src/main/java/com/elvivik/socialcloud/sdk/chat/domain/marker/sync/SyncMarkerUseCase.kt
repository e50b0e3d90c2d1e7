/*
 * Runs one marker sync round. It obtains UserMarkerApi from AmityHttpClient, asks for changes
 * since the given time, and persists the sub-channel, user sub-channel, channel and user markers
 * together as one SubChannelMarkerQueryDto. The Single emits only after that write completes, so
 * subscribers see the result once the cache already holds it.
 */
package com.elvivik.socialcloud.sdk.chat.domain.marker.sync

import com.elvivik.socialcloud.sdk.chat.data.marker.subchannel.SubChannelMarkerQueryPersister
import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerApi
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.SubChannelMarkerQueryDto
import com.syvavia.ekosdk.internal.api.dto.UserMarkerDto
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

/**
 * Fetches and stores the markers changed since the device last synced. Emits the user markers
 * and whether more are waiting.
 */
internal class SyncMarkerUseCase {
    /**
     * A null deviceLastSyncAt is passed to syncMarkers as it is. An error from the client, the
     * request or the persist step fails the Single.
     */
    fun execute(deviceLastSyncAt: DateTime?): Single<Pair<List<UserMarkerDto>, Boolean>> =
        AmityHttpClient.get(UserMarkerApi::class)
            .flatMap { it.syncMarkers(deviceLastSyncAt) }
            .flatMap { dto ->
                SubChannelMarkerQueryPersister().persist(
                    SubChannelMarkerQueryDto(dto.subChannelMarkers, dto.userSubChannelMarkers, dto.channelMarkers, dto.userMarkers)
                ).andThen(Single.just(Pair(dto.userMarkers, dto.hasMore)))
            }
}
