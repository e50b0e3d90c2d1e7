/*
 * Stores the result of a channel marker query in three steps: channel markers through the save use
 * case, then user markers in their local store, then a hash per channel in the channel repository.
 * The steps are chained with andThen, so each starts only after the one before it completes, and
 * an error stops the rest.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.channel

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerLocalDataStore
import com.elvivik.socialcloud.sdk.chat.domain.marker.channel.SaveChannelMarkerUseCase
import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.syvavia.ekosdk.internal.api.dto.ChannelMarkerQueryDto
import io.reactivex.rxjava3.core.Completable

internal class ChannelMarkerQueryPersister : QueryPersister<ChannelMarkerQueryDto>() {

    override fun persist(dto: ChannelMarkerQueryDto): Completable {
        return SaveChannelMarkerUseCase().execute(ChannelMarkerEntityMapper().map(dto.channelMarkers))
            .andThen(
                UserMarkerLocalDataStore().saveUserMarkers(UserMarkerEntityMapper().map(dto.userMarkers))
            ).andThen(
                Completable.fromCallable {
                    dto.channelMarkers.map {
                        // The stored hash is the received DTO's hashCode, taken per channel from
                        // this response.
                        ChannelRepository().updateMarkerHash(it.channelId, it.hashCode())
                    }
                }
            )
    }
}
