/*
 * Subscribes to the realtime marker topic of one sub-channel. If the caller gives no channel id,
 * the parent channel id is read from the sub-channel repository. Any failure, including that
 * lookup, is turned into normal completion.
 */
package com.elvivik.socialcloud.sdk.chat.domain.marker.reader

import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.core.CoreClient
import com.elvivik.socialcloud.sdk.model.core.events.AmityTopic

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class SubscribeToSubChannelMarkerTopicUseCase {
    fun execute(subChannelId: String, channelId: String? = null): Completable {
        // The topic needs both ids, so the lookup runs only when channelId is null and is skipped
        // otherwise.
        return (if (channelId == null) SubChannelRepository().getSubChannel(subChannelId)
            .map { it.channelId } else Single.just(channelId))
            .flatMapCompletable {
                CoreClient.subscription(AmityTopic.SUB_CHANNEL_MARKER(subChannelId, it))
                    .subscribeTopic()
            }
            .onErrorComplete()
    }
}
