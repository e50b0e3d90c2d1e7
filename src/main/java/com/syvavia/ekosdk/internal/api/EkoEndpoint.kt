/*
 * Resolves the HTTP, socket and MQTT base URLs from the SDK database, falls back to the SG
 * endpoints when none is stored, and streams HTTP URL changes.
 */
package com.syvavia.ekosdk.internal.api

import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.syvavia.ekosdk.internal.data.EkoDatabase
import com.syvavia.ekosdk.internal.data.model.EkoHttpUrl
import com.syvavia.ekosdk.internal.data.model.EkoMqttUrl
import com.syvavia.ekosdk.internal.data.model.EkoSocketUrl
import io.reactivex.rxjava3.core.Flowable

internal object EkoEndpoint {
    private var httpUrl = ""
    private var socketUrl = ""
    private var mqttUrl = ""

    fun getHttpUrl(): String {
        // Blocks the calling thread until the database query finishes; an empty result becomes the
        // SG endpoint, and the field is set to whatever was read, so the latest read is returned.
        EkoDatabase.get().httpUrlDao().getCurrentHttpUrl()
            .defaultIfEmpty(EkoHttpUrl.create(AmityEndpoint.SG.httpEndpoint)).blockingGet()
            .httpUrl.also { if (it != httpUrl) httpUrl = it }
        return httpUrl
    }

    fun observeHttpUrl(): Flowable<String> {
        // Maps each row the DAO emits to its URL; AmityHttpClient drops its clients on every
        // emission.
        return EkoDatabase.get().httpUrlDao().observeCurrentHttpUrl().map { it.httpUrl }
    }

    fun getSocketUrl(): String {
        // Same lookup as getHttpUrl, with the SG socket endpoint as fallback.
        EkoDatabase.get().socketUrlDao().getCurrentSocketUrl()
            .defaultIfEmpty(EkoSocketUrl.create(AmityEndpoint.SG.socketEndpoint)).blockingGet()
            .socketUrl.also { if (it != socketUrl) socketUrl = it }
        return socketUrl
    }

    fun getMqttUrl(): String {
        // Same lookup again, falling back to the SG MQTT endpoint.
        EkoDatabase.get().mqttUrlDao().getCurrentMqttUrl()
            .defaultIfEmpty(EkoMqttUrl.create(AmityEndpoint.SG.mqttEndpoint)).blockingGet()
            .mqttUrl.also { if (it != mqttUrl) mqttUrl = it }
        return mqttUrl
    }
}
