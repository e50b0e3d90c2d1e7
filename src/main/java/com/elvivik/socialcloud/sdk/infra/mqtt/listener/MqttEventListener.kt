package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.elvivik.socialcloud.sdk.socket.util.EkoGson
import com.google.gson.JsonObject
import kotlin.reflect.KClass

/**
 * Handles one real-time event: reads its data as the listener's type and processes it when the
 * listener wants it.
 */
internal abstract class MqttEventListener<T : Any> {

    abstract fun getEventName(): String

    abstract fun getType(): KClass<T>

    abstract fun shouldProcessEvent(dto: T): Boolean

    abstract fun processEvent(dto: T)

    fun onEvent(data: JsonObject) {
        val dto = EkoGson.get().fromJson(data, getType().java)
        if (shouldProcessEvent(dto)) {
            processEvent(dto)
        }
    }
}
