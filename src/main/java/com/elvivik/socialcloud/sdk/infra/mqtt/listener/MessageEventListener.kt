/*
 * Handles the message events that arrive as MQTT listener events, with one listener instance for
 * each event name. processEvent stores the whole message payload through MessageEventPersister on
 * the io scheduler. Only after that write completes does publish walk the messages and post
 * preview events, plus a marker event for creations. A failed write is logged and then swallowed,
 * so that payload publishes nothing and no error reaches the caller.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.elvivik.socialcloud.sdk.chat.data.message.MessageEventPersister
import com.elvivik.socialcloud.sdk.core.MarkerEvent
import com.elvivik.socialcloud.sdk.core.MessagePreviewEvent
import com.elvivik.socialcloud.sdk.core.session.eventbus.MarkerEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.MessagePreviewEventBus
import com.elvivik.socialcloud.sdk.log.AmityLog
import com.syvavia.ekosdk.internal.api.dto.MessageQueryDto
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.reflect.KClass

/**
 * Stores a created, updated or deleted message, then tells the preview engine, and the marker
 * sync engine of a new one.
 */
internal class MessageEventListener(private val eventName: String) : MqttEventListener<MessageQueryDto>() {

    override fun getEventName(): String = eventName

    override fun getType(): KClass<MessageQueryDto> = MessageQueryDto::class

    /**
     * Every payload is taken; nothing is filtered here.
     */
    override fun shouldProcessEvent(dto: MessageQueryDto): Boolean = true

    override fun processEvent(dto: MessageQueryDto) {
        // The subscription is not kept, so processEvent returns before the write finishes and
        // publish runs later on an io thread.
        MessageEventPersister()
            .persist(dto)
            .subscribeOn(Schedulers.io())
            .doOnComplete { publish(dto) }
            .doOnError { AmityLog.e(it) }
            .onErrorComplete()
            .subscribe()
    }

    private fun publish(dto: MessageQueryDto) {
        dto.messages.forEach { message ->
            val subChannel = dto.subChannels.firstOrNull { it.subChannelId == message.subChannelId } ?: return@forEach
            // eventName picks the branch, so a listener built with a name other than the three
            // constants publishes nothing.
            when (eventName) {
                CREATED -> {
                    MessagePreviewEventBus.publish(MessagePreviewEvent.MessageCreated(message, subChannel))
                    // Only creations reach the marker bus.
                    MarkerEventBus.publish(MarkerEvent.NewMessage(message))
                }
                UPDATED -> MessagePreviewEventBus.publish(MessagePreviewEvent.MessageUpdated(message, subChannel))
                DELETED -> MessagePreviewEventBus.publish(MessagePreviewEvent.MessageDeleted(message, subChannel))
            }
        }
    }

    companion object {
        const val CREATED = "message.created"
        const val UPDATED = "message.updated"
        const val DELETED = "message.deleted"
    }
}
