package com.elvivik.socialcloud.sdk.infra.mqtt.payload

import com.google.gson.JsonObject

/**
 * A real-time event: its name and the objects it is about.
 */
class MqttPayload(val eventType: String, val data: JsonObject?)
