// Stand-in for the chat and social cloud backend that the SDK talks to; compiled with the tests and
// the example only. An in-memory server behind okhttp3's MockWebServer serves each path of the
// SDK's Retrofit interfaces with real state (ids, stored objects, updates, deletes, filters, sort
// and token paging, API key and access token checks, errors in the shape the SDK reads), and an
// MQTT broker (Moquette) on 127.0.0.1:443 with TLS carries the events of what it changes.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger

class Backend(val apiKey: String = "test-api-key", val networkId: String = "net1") : Dispatcher() {

    private val server = MockWebServer()
    val broker = Broker(this)
    private val routes = mutableListOf<Route>()
    private val ids = AtomicInteger()

    /** Every request served, newest last, as "METHOD path". */
    val requests = mutableListOf<String>()

    // state
    val users = linkedMapOf<String, JsonObject>()
    val tokens = mutableMapOf<String, Token>()
    val devices = mutableMapOf<String, String>()
    val flags = mutableSetOf<String>()
    var chatSettings = obj("enabled" to true, "isAllowMentionedChannelEnabled" to true, "messagePreviewSetting" to "message-preview-include-deleted")
    var tokenLifetimeSeconds = 3600L
    val chat: Chat
    val social: Social
    val other: Other

    class Token(val userId: String, val expiresAt: Instant)

    class Call(val method: String, val path: Map<String, String>, val request: RecordedRequest, val userId: String) {
        val body: JsonObject by lazy {
            val text = request.body.clone().readUtf8()
            if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }

        /** A page token carries its offset and the query it continues, for the params a request leaves out. */
        private val token: Pair<Int, String>? by lazy {
            val url = request.requestUrl!!
            (url.queryParameter("options[token]") ?: url.queryParameter("token"))?.let {
                val (offset, query) = String(Base64.getUrlDecoder().decode(it)).split(";", limit = 2)
                offset.toInt() to query
            }
        }
        private val tokenQuery by lazy { token?.let { okhttp3.HttpUrl.parse("http://x/?${it.second}") } }

        val offset: Int get() = token?.first ?: 0

        fun query(name: String): String? = request.requestUrl?.queryParameter(name) ?: tokenQuery?.queryParameter(name)
        fun queryList(name: String): List<String> = request.requestUrl?.queryParameterValues(name)?.filterNotNull()?.takeIf { it.isNotEmpty() }
            ?: tokenQuery?.queryParameterValues(name)?.filterNotNull().orEmpty()

        fun tokenFor(offset: Int): String {
            val url = request.requestUrl!!
            val query = token?.second ?: (0 until url.querySize()).filter { url.queryParameterName(it) !in setOf("options[token]", "token") }
                .joinToString("&") { java.net.URLEncoder.encode(url.queryParameterName(it), "UTF-8") + "=" + java.net.URLEncoder.encode(url.queryParameterValue(it) ?: "", "UTF-8") }
            return Base64.getUrlEncoder().encodeToString("$offset;$query".toByteArray())
        }

        fun queryBool(name: String): Boolean? = query(name)?.toBoolean()
        fun int(name: String): Int? = query(name)?.toIntOrNull()
    }

    class HttpError(val status: Int, val code: Int, message: String) : RuntimeException(message)

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val open: Boolean, val handler: (Call) -> Any?)

    init {
        server.dispatcher = this
        sessionRoutes()
        userRoutes()
        chat = Chat(this)
        social = Social(this)
        other = Other(this)
    }

    fun start(): Backend {
        java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
        server.start()
        broker.start()
        return this
    }

    fun stop() {
        broker.stop()
        server.shutdown()
    }

    val url: String get() = server.url("/").toString()

    /**
     * Registers a handler; an open route needs the API key instead of an access token.
     */
    fun route(method: String, path: String, open: Boolean = false, handler: (Call) -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("/" + path.replace(Regex("\\{\\w+}"), "([^/]+)"))
        routes += Route(method, pattern, names, open, handler)
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath()
        requests += "${request.method} $path"
        return try {
            val route = routes.filter { it.method == request.method && it.pattern.matches(path) }.minByOrNull { it.names.size }
                ?: throw HttpError(404, 400000, "no route $path")
            val values = route.pattern.matchEntire(path)!!.groupValues.drop(1)
            val userId = if (route.open) {
                if (request.getHeader("X-API-Key") != apiKey) throw HttpError(401, 400100, "invalid api key")
                ""
            } else {
                val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
                val session = tokens[token] ?: throw HttpError(401, 400100, "unauthorized")
                if (session.expiresAt.isBefore(Instant.now())) throw HttpError(401, 400100, "token expired")
                session.userId
            }
            val call = Call(request.method!!, route.names.zip(values.map { java.net.URLDecoder.decode(it, "UTF-8") }).toMap(), request, userId)
            when (val result = route.handler(call)) {
                is MockResponse -> result
                null, Unit -> MockResponse().setResponseCode(200).setBody("{}")
                else -> MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(gson.toJson(result as JsonElement))
            }
        } catch (e: HttpError) {
            MockResponse().setResponseCode(e.status).setBody(obj("status" to "error", "code" to e.code, "message" to e.message).toString())
        }
    }

    // helpers

    fun newId(prefix: String) = "$prefix-${ids.incrementAndGet()}"

    private var lastNow = Instant.EPOCH

    /**
     * The time now to the millisecond, later than any time given before, so that objects made one
     * after another sort in that order.
     */
    @Synchronized
    fun now(): String {
        lastNow = maxOf(Instant.now().truncatedTo(ChronoUnit.MILLIS), lastNow.plusMillis(1))
        return lastNow.toString()
    }

    fun notFound(what: String): Nothing = throw HttpError(404, 400400, "$what not found")

    fun forbidden(what: String): Nothing = throw HttpError(403, 400300, what)

    /**
     * One page of the items, of the limit's size; a token names the page that follows or precedes.
     */
    fun page(items: List<JsonObject>, call: Call, limitName: String = "options[limit]"): Pair<List<JsonObject>, JsonObject> {
        val limit = call.request.requestUrl?.queryParameter(limitName)?.toIntOrNull() ?: 20
        val offset = call.offset
        val slice = items.drop(offset).take(limit)
        val next = (offset + limit).takeIf { it < items.size }?.let { call.tokenFor(it) }
        val previous = (offset - limit).takeIf { offset > 0 }?.coerceAtLeast(0)?.let { call.tokenFor(it) }
        return slice to obj("next" to next, "previous" to previous)
    }

    // users

    fun user(userId: String, displayName: String? = null): JsonObject = users.getOrPut(userId) {
        obj(
            "userId" to userId, "mid" to "m-$userId", "path" to "$networkId/user/$userId", "displayName" to (displayName ?: userId),
            "roles" to JsonArray(), "permissions" to arr(listOf("EDIT_USER", "BAN_USER")), "flagCount" to 0, "metadata" to JsonObject(),
            "isGlobalBan" to false, "isDeleted" to false, "createdAt" to now(), "updatedAt" to now()
        )
    }.also { if (displayName != null) it.addProperty("displayName", displayName) }

    fun usersOf(ids: Collection<String>) = arr(ids.distinct().mapNotNull { users[it] })

    /**
     * Issues an access token to the user, for this device.
     */
    fun issueToken(userId: String, displayName: String?, deviceId: String?): JsonObject {
        val token = newId("token")
        val expiresAt = Instant.now().plusSeconds(tokenLifetimeSeconds)
        tokens[token] = Token(userId, expiresAt)
        deviceId?.let { devices[it] = userId }
        return obj("accessToken" to token, "issuedAt" to now(), "expiresAt" to expiresAt.toString(), "users" to arr(listOf(user(userId, displayName))))
    }

    private fun sessionRoutes() {
        val register = { call: Call ->
            val userId = call.body["userId"]?.asString ?: throw HttpError(400, 400000, "userId required")
            if (users[userId]?.get("isGlobalBan")?.asBoolean == true) throw HttpError(403, 400312, "user is banned")
            issueToken(userId, s(call.body, "displayName"), call.body["deviceId"]?.asString)
        }
        route("POST", "api/v4/sessions", open = true, handler = register)
        route("POST", "api/v3/sessions", open = true, handler = register)
        route("GET", "api/v3/sessions") { null }
        route("GET", "api/v3/network-settings/chat") { chatSettings }
    }

    private fun userRoutes() {
        route("GET", "api/v3/users/{userId}") { call ->
            obj("users" to arr(listOf(users[call.path["userId"]] ?: notFound("user"))))
        }
        route("GET", "api/v3/users/list") { call -> obj("users" to usersOf(call.queryList("userIds[]"))) }
        route("GET", "api/v3/users") { call ->
            val keyword = call.query("keyword").orEmpty()
            var list = users.values.filter { it["displayName"].asString.contains(keyword, ignoreCase = true) }
            list = when (call.query("sortBy")) {
                "displayName" -> list.sortedBy { it["displayName"].asString }
                "firstCreated" -> list
                else -> list.reversed()
            }
            val (slice, token) = page(list, call)
            obj("users" to arr(slice), "token" to token)
        }
        route("PUT", "api/v3/users") { call ->
            val user = user(call.userId)
            listOf("displayName", "metadata", "avatarFileId", "avatarCustomUrl", "description").forEach { key ->
                call.body[key]?.takeIf { !it.isJsonNull }?.let { user.add(key, it) }
            }
            user.addProperty("updatedAt", now())
            obj("users" to arr(listOf(user)))
        }
        route("POST", "api/v4/me/flags/{userId}") { call -> flagUser(call, true) }
        route("DELETE", "api/v4/me/flags/{userId}") { call -> flagUser(call, false) }
        route("GET", "api/v3/users/{userId}/isFlagByMe") { call ->
            obj("isFlagByMe" to flags.contains("user/${call.path["userId"]}/${call.userId}"))
        }
    }

    private fun flagUser(call: Call, flag: Boolean): JsonObject {
        val user = users[call.path["userId"]] ?: notFound("user")
        setFlag(user, "user/${call.path["userId"]}", call.userId, flag)
        return obj("users" to arr(listOf(user)))
    }

    /**
     * Flags or unflags the object for the user: its flag count, and the Bloom filter of who
     * flagged it (hashFlag), which the SDK reads.
     */
    fun setFlag(target: JsonObject, key: String, userId: String, flag: Boolean) {
        val changed = if (flag) flags.add("$key/$userId") else flags.remove("$key/$userId")
        if (changed) target.addProperty("flagCount", target["flagCount"].asInt + if (flag) 1 else -1)
        val flaggers = flags.filter { it.startsWith("$key/") }.map { it.removePrefix("$key/") }
        target.add("hashFlag", if (flaggers.isEmpty()) JsonNull.INSTANCE else BloomFilter.of(flaggers))
    }

    companion object {
        val gson = Gson()

        fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
            pairs.forEach { (key, value) -> add(key, json(value)) }
        }

        fun s(o: JsonObject, key: String): String? = o[key]?.takeIf { !it.isJsonNull }?.asString

        fun list(e: JsonElement?): List<String> = e?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

        fun arr(items: Iterable<Any?>): JsonArray = JsonArray().apply { items.forEach { add(json(it)) } }

        fun json(value: Any?): JsonElement = when (value) {
            null -> JsonNull.INSTANCE
            is JsonElement -> value
            is Iterable<*> -> arr(value)
            else -> gson.toJsonTree(value)
        }
    }
}
