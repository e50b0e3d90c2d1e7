/*
 * Handles the message-feed.deleted event. It starts a hard delete of each listed sub-channel from
 * the local store and announces each deletion on the message preview bus. After all of them it
 * schedules a single marker update, so a batch of three sub-channels still yields one marker
 * event.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelLocalDataStore
import com.elvivik.socialcloud.sdk.core.MarkerEvent
import com.elvivik.socialcloud.sdk.core.MessagePreviewEvent
import com.elvivik.socialcloud.sdk.core.session.eventbus.MarkerEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.MessagePreviewEventBus
import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class SubChannelDeleted : SubChannelEventListener() {

    override fun getEventName(): String {
        return "message-feed.deleted"
    }

    /**
     * This replaces the inherited persisting flow entirely; the deleted sub-channels are not
     * persisted first.
     */
    override fun processEvent(dto: SubChannelListDto) {
        for (subChannel in dto.subChannels) {
            val subChannelId = subChannel.subChannelId ?: ""
            // Fire-and-forget on the io scheduler with errors swallowed, so the preview event
            // below is published without waiting for the delete to finish or succeed.
            SubChannelLocalDataStore()
                .hardDelete(subChannelId)
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
            MessagePreviewEventBus.publish(MessagePreviewEvent.SubChannelDeleted(subChannel))
        }
        // Publish one marker update for the event after a 2-second delay
        Single.just(true)
            .delay(2, TimeUnit.SECONDS)
            .doOnSuccess { MarkerEventBus.publish(MarkerEvent.MarkerUpdated(getEventName())) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
