/*
 * Stores a batch of channel marker entities by handing the list to a new ChannelMarkerRepository;
 * the returned Completable signals completion.
 */
package com.elvivik.socialcloud.sdk.chat.domain.marker.channel

import com.elvivik.socialcloud.sdk.chat.data.marker.channel.ChannelMarkerRepository
import com.syvavia.ekosdk.internal.ChannelMarkerEntity
import io.reactivex.rxjava3.core.Completable

class SaveChannelMarkerUseCase {
    fun execute(channelMarkers: List<ChannelMarkerEntity>): Completable =
        ChannelMarkerRepository().saveChannelMarkers(channelMarkers)
}
