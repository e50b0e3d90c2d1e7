// Stand-in for the backend's MQTT service: a Moquette broker in this process on 127.0.0.1:443 with
// TLS, its self-signed certificate made at start and trusted through javax.net.ssl.trustStore.
// Clients log in with their user's mid and access token; the backend publishes its events here.
package backend

import com.google.gson.JsonObject
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.moquette.broker.security.IAuthorizatorPolicy
import io.moquette.broker.subscriptions.Topic
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptConnectMessage
import io.moquette.interception.messages.InterceptConnectionLostMessage
import io.moquette.interception.messages.InterceptDisconnectMessage
import io.moquette.interception.messages.InterceptSubscribeMessage
import io.moquette.interception.messages.InterceptUnsubscribeMessage
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import io.netty.handler.ssl.SslContextBuilder
import okhttp3.tls.HeldCertificate
import java.io.File
import java.math.BigInteger
import java.security.KeyStore
import java.util.Properties

class Broker(private val backend: Backend) {

    private val server = Server()

    /** Every topic published to, oldest first. */
    val published = mutableListOf<String>()

    /** The usernames of the clients connected now. */
    val connected: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** The topic filters that clients are subscribed to, as "username topic". */
    val subscriptions: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    fun start() {
        val certificate = HeldCertificate.Builder()
            .addSubjectAlternativeName("127.0.0.1")
            .addSubjectAlternativeName("localhost")
            .build()
        trust(certificate)
        val config = MemoryConfig(Properties()).apply {
            setProperty("host", "127.0.0.1")
            setProperty("port", "disabled")
            setProperty("websocket_port", "disabled")
            setProperty("ssl_port", "443")
            setProperty("persistence_enabled", "false")
            setProperty("allow_anonymous", "false")
        }
        val authenticator = IAuthenticator { _, username, password ->
            val token = backend.tokens[String(password ?: ByteArray(0))]
            token != null && backend.users[token.userId]?.get("mid")?.asString == username
        }
        val policy = object : IAuthorizatorPolicy {
            override fun canWrite(topic: Topic, user: String?, client: String?) = false
            override fun canRead(topic: Topic, user: String?, client: String?) = true
        }
        val interceptor = object : AbstractInterceptHandler() {
            override fun getID() = "backend"
            override fun onSessionLoopError(error: Throwable) {}
            override fun onConnect(message: InterceptConnectMessage) {
                connected += message.username
            }
            override fun onDisconnect(message: InterceptDisconnectMessage) {
                connected -= message.username
            }
            override fun onConnectionLost(message: InterceptConnectionLostMessage) {
                connected -= message.username
            }
            override fun onSubscribe(message: InterceptSubscribeMessage) {
                subscriptions += "${message.username} ${message.topicFilter}"
            }
            override fun onUnsubscribe(message: InterceptUnsubscribeMessage) {
                subscriptions -= "${message.username} ${message.topicFilter}"
            }
        }
        server.startServer(config, listOf(interceptor), {
            SslContextBuilder.forServer(certificate.keyPair().private, certificate.certificate()).build()
        }, authenticator, policy)
    }

    fun stop() = server.stopServer()

    /**
     * Sends an event to the subscribers of the topic.
     */
    fun publish(topic: String, eventType: String, data: JsonObject) {
        synchronized(published) { published += topic }
        val payload = Backend.obj("eventType" to eventType, "data" to data).toString().toByteArray()
        server.internalPublish(
            MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(payload)).build(),
            "backend"
        )
    }

    private fun trust(certificate: HeldCertificate) {
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("backend", certificate.certificate())
        }
        val file = File.createTempFile("backend-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }
}

/**
 * The flag summary that the SDK reads: a Bloom filter of the ids of the users who flagged an
 * object, as bits of a hex string.
 */
object BloomFilter {
    private const val BITS = 256
    private const val HASHES = 3

    fun of(userIds: List<String>): JsonObject {
        var filter = BigInteger.ZERO
        userIds.forEach { userId ->
            repeat(HASHES) { seed -> filter = filter.setBit(Math.floorMod("$userId:$seed".hashCode(), BITS)) }
        }
        return Backend.obj("hash" to filter.toString(16), "bits" to BITS, "hashes" to HASHES)
    }
}
