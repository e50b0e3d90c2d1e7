/*
 * Keeps one authenticated MQTT connection in step with the session and routes the broker's
 * messages to event listeners. establish pushes the account into a relay that init drains one
 * account at a time: it drops any previous client, then connects the new one. A completed
 * connection becomes activeClient, starts the publish listener and subscribes the fixed topics.
 * activeClient and subscriptions live in the companion object, so all instances and the static
 * subscribe/unsubscribe share them. A client whose clientId no longer matches activeClient drops
 * itself when it next receives a message.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt

import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.core.session.component.SessionComponent
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.elvivik.socialcloud.sdk.infra.mqtt.listener.MqttEventListeners
import com.elvivik.socialcloud.sdk.infra.mqtt.payload.MqttPayload
import com.elvivik.socialcloud.sdk.log.AmityLog
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.events.AmityTopic
import com.elvivik.socialcloud.sdk.socket.util.EkoGson
import com.syvavia.ekosdk.internal.api.EkoEndpoint
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.mqtt3.Mqtt3RxClient
import com.hivemq.client.mqtt.mqtt3.exceptions.Mqtt3ConnAckException
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAckReturnCode
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscribe
import com.hivemq.client.mqtt.mqtt3.message.unsubscribe.Mqtt3Unsubscribe
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Completable.complete
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Single.just
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers.io

class AmityMqttClient(sessionLifeCycleEventBus: SessionLifeCycleEventBus, sessionStateEventBus: SessionStateEventBus): SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {

    /**
     * Only logs; connect and the disconnected listener read sessionState directly when they need
     * it.
     */
    override fun onSessionStateChange(sessionState: SessionState) {
        AmityLog.tag("SSM3").e("mqtt session change: $sessionState")
    }

    override fun establish(account: EkoAccount) {
        AmityLog.tag("SSM3").e("mqtt session establish: ${hashCode()}")
        // No connection is made here: the account goes through the relay so that init runs each
        // connect after the previous one finishes.
        connectRelay.onNext(account) // dispatch the action to connect
    }

    override fun destroy() {
        // Fire and forget: obsoleteClient clears subscriptions and activeClient as soon as it is
        // called, and the network disconnect runs on io with errors ignored.
        activeClient?.let { obsoleteClient(it).onErrorComplete().subscribeOn(io()).subscribe() }
    }

    override fun handleTokenExpire() {
        // Drops the client without reconnecting; a new connection needs another establish with a
        // fresh account.
        activeClient?.let { obsoleteClient(it).onErrorComplete().subscribeOn(io()).subscribe() }
    }

    /**
     * activeClient and subscriptions are cleared at call time, but the broker disconnect only
     * happens when the caller subscribes; with no active client this completes at once.
     */
    fun disconnect(): Completable {
        // disconnect the client if it is active
        return activeClient?.let { obsoleteClient(it) } ?: complete()
    }

    // connection related business logic keeps itself inside of the MQTT client
    private val connectRelay = PublishProcessor.create<EkoAccount>()

    /**
     * clientId is compared with activeClient's to decide whether a client is still current.
     */
    data class AuthenticatedMqttClient(val clientId: String, val account: EkoAccount, val mqttClient: Mqtt3RxClient)

    /**
     * Subscribed after every successful connect.
     */
    private val autoSubscribeTopics = listOf(
        AmityTopic.NETWORK(),
        AmityTopic.SMART_CHANNEL(),
        AmityTopic.SMART_MESSAGE_FEED(),
        AmityTopic.SMART_MESSAGE(),
    )

    /**
     * concatMapCompletable queues accounts, so establish(A) then establish(B) fully finishes A's
     * connect before B's starts. Each inner Completable ends in onErrorComplete, which keeps the
     * relay alive after a failure.
     */
    init {
        // drop the previous mqtt client before connecting with the new account
        connectRelay.concatMapCompletable { newAccount ->
            activeClient?.let {
                // Example: with A active, establishing B disconnects A, then connects B.
                obsoleteClient(it)
                    .onErrorComplete() // a failed disconnect must not block the new connection
                    .andThen(connect(newAccount).onErrorComplete())
            } ?: connect(newAccount).onErrorComplete()
        }
            .subscribeOn(io())
            .doOnError {
                AmityLog.tag(TAG).e("Fail to connect with error: $it")
            }
            .subscribe()
    }

    /**
     * Uses the device ID as client ID, the locally stored user's mid as username (empty when the
     * user is not in the database) and the access token bytes as password. The connect keeps the
     * broker session (cleanSession false) with a 60 second keep-alive.
     */
    private fun connect(account: EkoAccount): Completable {
        val clientId = generateClientId(account)
        val user = UserDatabase.get().userDao().getByIdNow(account.userId)

        val username = user?.mid.orEmpty()
        val password = account.accessToken.toByteArray()

        // If building the client throws, connect completes without connecting and logs nothing.
        return try {
            initMqttClient(clientId, username, password)
        } catch (e: Exception) {
            null
        }?.let { rxClient ->
            rxClient.connectWith()
                .cleanSession(false)
                .keepAlive(60)
                .applyConnect()
                .ignoreElement()
                .doOnSubscribe {
                    AmityLog.tag(TAG).e("Connecting client: $clientId userId: ${account.userId}")
                }
                .doOnComplete {
                    AmityLog.tag(TAG).e("Connected client: $clientId userId: ${account.userId}")
                    // A session that ended while this client connected had no client to drop
                    // then, so this one disconnects now and never becomes active.
                    if (sessionState != SessionState.Established) {
                        rxClient.disconnect().toRx3().onErrorComplete().subscribe()
                        return@doOnComplete
                    }
                    // activeClient must be set before the next two calls: the publish listener
                    // drops itself when its clientId differs from activeClient, and autoSubscribe
                    // reaches the client through getCurrentClient, which fails while activeClient
                    // is null.
                    val client = AuthenticatedMqttClient(clientId, account, rxClient)
                    activeClient = client
                    addClientListeners(client)
                    autoSubscribe()
                }
                .doOnError {
                    AmityLog.tag(TAG).e("Connection exception: ${it.message}")
                }
                .toRx3()
        } ?: complete()
    }

    /**
     * Every client built on one device therefore carries the same clientId, whatever the account.
     */
    private fun generateClientId(newAccount: EkoAccount): String {
        return newAccount.deviceId
    }

    /**
     * TLS on port 443 with simple auth and the library's default automatic reconnect. The
     * listeners capture this clientId to tell whether the client is still the current one.
     */
    private fun initMqttClient(clientId: String, username: String, password: ByteArray) =
        MqttClient.builder()
            .useMqttVersion3()
            .identifier(clientId)
            .serverHost(EkoEndpoint.getMqttUrl())
            .serverPort(443)
            .sslWithDefaultConfig()
            .simpleAuth()
                .username(username)
                .password(password)
            .applySimpleAuth()
            .automaticReconnectWithDefaultConfig()
            .addConnectedListener {
                AmityLog.tag(TAG).e("mqtt connected")
            }
            .addDisconnectedListener { context ->
                val error = context.cause

                // stop reconnecting once this client's session ended, it was replaced or the broker
                // rejected the connection
                val shouldNotReconnect = (sessionState != SessionState.Established || activeClient != null && activeClient?.clientId != clientId)
                // These CONNACK codes count as a refusal; any other cause, such as a network loss,
                // leaves the reconnect decision to shouldNotReconnect.
                val hasValidDisconnectReason = (error is Mqtt3ConnAckException && (error.mqttMessage.returnCode == Mqtt3ConnAckReturnCode.IDENTIFIER_REJECTED ||
                        error.mqttMessage.returnCode == Mqtt3ConnAckReturnCode.UNSUPPORTED_PROTOCOL_VERSION ||
                        error.mqttMessage.returnCode == Mqtt3ConnAckReturnCode.BAD_USER_NAME_OR_PASSWORD ||
                        error.mqttMessage.returnCode == Mqtt3ConnAckReturnCode.NOT_AUTHORIZED))


                // Automatic reconnect stops only when the session ended, a different client is
                // active or the broker refused the connection. With no active client it stays on
                // while the session lasts.
                val shouldDisableAutoReconnect = (shouldNotReconnect ||
                        hasValidDisconnectReason)
                // Example: session Established, activeClient null, cause a network error gives
                // false for both flags, so the reconnector keeps retrying. A NOT_AUTHORIZED
                // CONNACK sets hasValidDisconnectReason and stops it.
                if (shouldDisableAutoReconnect) {
                    context.reconnector.reconnect(false)
                }

                AmityLog.tag(TAG).e("mqtt disconnected || isNotActive: $shouldNotReconnect || hasValidDisconnectReason: $hasValidDisconnectReason ")
                AmityLog.tag(TAG).e("mqtt disconnected || cause: ${error}")
            }
            .buildRx()

    /**
     * The state changes happen when this is called, not when the returned Completable is
     * subscribed. clear disposes every tracked subscription, the publish listener and pending
     * topic subscriptions alike, and the CompositeDisposable stays usable.
     */
    private fun obsoleteClient(authClient: AuthenticatedMqttClient): Completable {
        subscriptions.clear()
        activeClient = null
        return authClient.mqttClient.disconnect()
            .toRx3()
            .subscribeOn(io())
            .doOnSubscribe {
                AmityLog.tag(TAG).e("Disconnecting client: ${authClient.clientId} userId: ${authClient.account.userId}")
            }
            .doOnComplete {
                AmityLog.tag(TAG).e("Disconnected client: ${authClient.clientId} userId: ${authClient.account.userId}")
            }
            .doOnError {
                AmityLog.tag(TAG).e("Disconnect error: ${it.message}")
            }
    }

    /**
     * Listens to every publish the client receives, whatever its topic filter.
     */
    private fun createEventSubscription(authClient: AuthenticatedMqttClient): Disposable {
        return authClient.mqttClient.publishes(MqttGlobalPublishFilter.ALL)
            .toRx3()
            .subscribeOn(io())
            .doOnNext { event ->
                val shouldObsoleteClient = (authClient.clientId != activeClient?.clientId)
                // Example: after destroy activeClient is null, so null != clientId is true and the
                // first message that arrives makes this client disconnect itself instead of being
                // dispatched.
                if (shouldObsoleteClient) {
                    obsoleteClient(authClient).onErrorComplete().subscribeOn(io()).subscribe()
                    return@doOnNext
                }

                try {
                    // Payload bytes are read as a JSON MqttPayload, and the listener registered
                    // for its eventType gets its data. An unknown eventType, null data or a parse
                    // failure leaves the event unhandled.
                    val json = String(event.payloadAsBytes)
                    AmityLog.tag(TAG).d("received event: $json")
                    val payload = EkoGson.get().fromJson(json, MqttPayload::class.java)
                    val eventListener = MqttEventListeners.map[payload.eventType]
                    eventListener?.onEvent(payload.data ?: return@doOnNext)
                } catch (exception: Exception) {
                    // payloads that cannot be parsed are ignored
                }

            }
            .doOnError {
            }
            .subscribe()
    }

    /**
     * Tracking the disposable lets obsoleteClient stop the listener through subscriptions.clear.
     */
    private fun addClientListeners(authClient: AuthenticatedMqttClient) {
        createEventSubscription(authClient)
            .also { subscriptions.add(it) }
    }

    /**
     * Each topic is subscribed separately, so one failure is logged and swallowed without stopping
     * the others.
     */
    private fun autoSubscribe() {
        autoSubscribeTopics.forEach { topic ->
            AmityMqttClient.subscribe(topic)
                .subscribeOn(io())
                .doOnError { AmityLog.tag(TAG).e("Failed to subscribe ${topic.nonce}") }
                .onErrorComplete()
                .subscribe()
                .also { subscriptions.add(it) }
        }
    }

    /**
     * Shared state: all instances and the static subscribe/unsubscribe see the same client and
     * subscriptions.
     */
    companion object {
        val TAG = "AmityMqtt"

        private val subscriptions = CompositeDisposable()

        /**
         * Set only in connect's doOnComplete while the session is Established; obsoleteClient sets
         * it back to null.
         */
        private var activeClient: AuthenticatedMqttClient? = null

        /**
         * Subscribes with QoS 1 on whatever client is active. Fails with the same AmityException
         * whether there is no active client or the broker rejects the subscription.
         */
        fun subscribe(mqttTopic: AmityTopic): Completable =
            mqttTopic.generateTopic().flatMapCompletable { topic ->
                getCurrentClient().flatMapCompletable { client ->
                    val message = Mqtt3Subscribe.builder()
                        .topicFilter(topic)
                        .qos(MqttQos.AT_LEAST_ONCE)
                        .build()

                    return@flatMapCompletable client.subscribe(message)
                        .toRx3()
                        .doOnSuccess {
                            AmityLog.tag(TAG).d("Subscribed to $topic")
                        }
                        .onErrorResumeNext {
                            AmityLog.tag(TAG).e("Failed to subscribe $topic")
                            Single.error(AmityException.create("Failed to subscribe", null, AmityError.UNKNOWN))
                        }
                        .ignoreElement()
                }
            }

        /**
         * Broker errors pass through unchanged here, unlike subscribe; with no active client it
         * fails with getCurrentClient's "Failed to subscribe" exception.
         */
        fun unsubscribe(mqttTopic: AmityTopic): Completable =
            mqttTopic.generateTopic().flatMapCompletable { topic ->
                getCurrentClient().flatMapCompletable { client ->
                    val message = Mqtt3Unsubscribe.builder()
                        .topicFilter(topic)
                        .build()

                    return@flatMapCompletable client.unsubscribe(message).toRx3()
                }
            }

        // get the current mqtt client
        private fun getCurrentClient(): Single<Mqtt3RxClient>  = activeClient?.mqttClient?.let { just(it) }
            ?: Single.error(AmityException.create("Failed to subscribe", null, AmityError.UNKNOWN))

    }

}
