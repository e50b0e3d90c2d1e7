/*
 * Handles the message-feed.created event: it persists the sub-channels through the inherited flow,
 * then publishes a marker update that names this event.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.elvivik.socialcloud.sdk.core.MarkerEvent
import com.elvivik.socialcloud.sdk.core.session.eventbus.MarkerEventBus
import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto

internal class SubChannelCreated : SubChannelEventListener() {
    override fun getEventName(): String {
        return "message-feed.created"
    }

    override fun processEvent(dto: SubChannelListDto) {
        super.processEvent(dto)
        MarkerEventBus.publish(MarkerEvent.MarkerUpdated(getEventName()))
    }

    /**
     * Accepts every event, skipping the inherited check that requires the first sub-channel to be
     * cached locally.
     */
    override fun shouldProcessEvent(dto: SubChannelListDto): Boolean {
        return true
    }
}
