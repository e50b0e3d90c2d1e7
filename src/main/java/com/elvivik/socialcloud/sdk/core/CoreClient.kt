/*
 * Gives callers a per-topic handle whose two methods subscribe or unsubscribe that AmityTopic
 * through AmityMqttClient. Each call to subscription builds a new handle, and the handle holds
 * nothing but its topic.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.infra.mqtt.AmityMqttClient
import com.elvivik.socialcloud.sdk.model.core.events.AmityTopic
import io.reactivex.rxjava3.core.Completable

object CoreClient {

    fun subscription(topic: AmityTopic) = TopicSubscription(topic)

    /**
     * Subscribes and unsubscribes one topic on the session's real-time connection.
     */
    class TopicSubscription(private val topic: AmityTopic) {
        fun subscribeTopic(): Completable = AmityMqttClient.subscribe(topic)

        fun unsubscribeTopic(): Completable = AmityMqttClient.unsubscribe(topic)
    }
}
