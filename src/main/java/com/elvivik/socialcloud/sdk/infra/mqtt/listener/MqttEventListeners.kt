/*
 * Builds the lookup from event name to the listener that handles it.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

/**
 * The listener of each real-time event, by event name.
 */
internal object MqttEventListeners {

    /**
     * associateBy keeps the last listener for a repeated name, so each getEventName must be
     * unique; the three message listeners differ only by their constant.
     */
    val map: Map<String, MqttEventListener<*>> = listOf(
        PostReactionAdded(),
        PostReactionRemoved(),
        SubChannelCreated(),
        SubChannelDeleted(),
        MessageEventListener(MessageEventListener.CREATED),
        MessageEventListener(MessageEventListener.UPDATED),
        MessageEventListener(MessageEventListener.DELETED),
    ).associateBy { it.getEventName() }
}
