// Stand-in for the backend's remaining services (part of the backend stand-in, see Backend.kt):
// follows and blocks, push notification settings and devices, presence, post view analytics,
// files and their uploads, live streams and their watch sessions, and the content settings.
package backend

import backend.Backend.Companion.arr
import backend.Backend.Companion.obj
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant

class Other(private val b: Backend) {

    /** Follow relations by "from/to": "pending", "accepted" or "blocked". */
    val follows = linkedMapOf<String, String>()
    val files = linkedMapOf<String, JsonObject>()
    val streams = linkedMapOf<String, JsonObject>()
    val watchSessions = mutableListOf<JsonObject>()
    val pushTokens = mutableMapOf<String, JsonObject>()

    /** The number of activities in each analytics upload, oldest first. */
    val activityBatches = mutableListOf<Int>()
    private val settings = mutableMapOf<String, JsonObject>()
    private val heartbeats = mutableMapOf<String, Instant>()
    private val presenceEnabled = mutableMapOf<String, Boolean>()
    private val views = linkedMapOf<String, LinkedHashSet<String>>()
    var feedSettings: JsonArray = arr(listOf(
        obj("feedType" to "post", "contentSettings" to listOf(obj("contentType" to "video", "allowed" to true, "maxDurationSeconds" to 600))),
        obj("feedType" to "message", "contentSettings" to listOf(obj("contentType" to "video", "allowed" to false)))
    ))

    init {
        followRoutes()
        notificationRoutes()
        presenceRoutes()
        fileRoutes()
        b.route("POST", "api/v1/analytics/activities") { call ->
            activityBatches += call.body["activities"].asJsonArray.size()
            call.body["activities"].asJsonArray.map { it.asJsonObject }.filter { it["activityType"].asString == "view" }
                .forEach { views.getOrPut(it["contentId"].asString) { linkedSetOf() }.add(call.userId) }
            JsonObject()
        }
        b.route("GET", "api/v1/analytics/views/posts/{postId}/users") { call ->
            val (slice, token) = b.page(views[call.path["postId"]].orEmpty().mapNotNull { b.users[it] }, call, "limit")
            obj("users" to slice, "token" to token)
        }
        b.route("GET", "api/v3/video-streaming/{streamId}") { call ->
            obj("streams" to listOf(streams[call.path["streamId"]] ?: b.notFound("stream")))
        }
        b.route("POST", "api/v3/video-streaming/sessions", open = true) { call ->
            watchSessions += call.body["sessions"].asJsonArray.map { it.asJsonObject }
            null
        }
        b.route("GET", "api/v3/network-settings/feed-settings") { obj("feedSettings" to feedSettings) }
    }

    fun view(userId: String, postId: String) {
        views.getOrPut(postId) { linkedSetOf() }.add(userId)
    }

    // follows

    fun status(from: String, to: String) = follows["$from/$to"] ?: "none"

    fun followingsOf(userId: String) = follows.filter { it.key.startsWith("$userId/") && it.value == "accepted" }.keys.map { it.substringAfter("/") }

    fun counts(userId: String) = obj("userId" to userId,
        "followerCount" to follows.count { it.key.endsWith("/$userId") && it.value == "accepted" },
        "followingCount" to follows.count { it.key.startsWith("$userId/") && it.value == "accepted" },
        "pendingCount" to follows.count { it.key.endsWith("/$userId") && it.value == "pending" })

    private fun follow(from: String, to: String) = obj("from" to from, "to" to to, "status" to status(from, to), "updatedAt" to b.now())

    private fun followResult(pairs: List<Pair<String, String>>, token: JsonObject? = null) = obj(
        "follows" to pairs.map { follow(it.first, it.second) },
        "followCounts" to pairs.flatMap { listOf(it.first, it.second) }.distinct().map { counts(it) },
        "users" to b.usersOf(pairs.flatMap { listOf(it.first, it.second) }), "token" to token)

    /**
     * A follow action answers with the follow row and its users but no counts: the SDK moves its
     * cached counts itself. A block answers with the counts too.
     */
    private fun setFollow(from: String, to: String, status: String?, counted: Boolean = false): JsonObject {
        if (b.users[to] == null) b.notFound("user")
        if (status == null) follows.remove("$from/$to") else follows["$from/$to"] = status
        return followResult(listOf(from to to)).apply { if (!counted) remove("followCounts") }
    }

    private fun followList(call: Backend.Call, userId: String, followers: Boolean): JsonObject {
        val statuses = if (call.query("status") == "all") listOf("accepted", "pending") else listOfNotNull(call.query("status"))
        val pairs = follows.filter { (key, value) -> value in statuses && (if (followers) key.endsWith("/$userId") else key.startsWith("$userId/")) }
            .keys.map { it.substringBefore("/") to it.substringAfter("/") }.reversed()
        val (slice, token) = b.page(pairs.map { obj("from" to it.first, "to" to it.second) }, call)
        return followResult(slice.map { it["from"].asString to it["to"].asString }, token)
    }

    private fun followRoutes() {
        b.route("POST", "api/v4/me/following/{userId}") { call ->
            if (status(call.path["userId"]!!, call.userId) == "blocked") b.forbidden("blocked")
            setFollow(call.userId, call.path["userId"]!!, "pending")
        }
        b.route("DELETE", "api/v4/me/following/{userId}") { call -> setFollow(call.userId, call.path["userId"]!!, null) }
        b.route("POST", "api/v4/me/followers/{userId}") { call ->
            if (status(call.path["userId"]!!, call.userId) != "pending") b.notFound("follow request")
            setFollow(call.path["userId"]!!, call.userId, "accepted")
        }
        b.route("DELETE", "api/v4/me/followers/{userId}") { call -> setFollow(call.path["userId"]!!, call.userId, null) }
        b.route("GET", "api/v4/me/followInfo") { call -> obj("follows" to JsonArray(), "followCounts" to listOf(counts(call.userId)), "users" to JsonArray()) }
        b.route("GET", "api/v4/users/{userId}/followInfo") { call ->
            b.users[call.path["userId"]!!] ?: b.notFound("user")
            followResult(listOf(call.userId to call.path["userId"]!!))
        }
        b.route("GET", "api/v4/me/followers") { call -> followList(call, call.userId, true) }
        b.route("GET", "api/v4/users/{userId}/followers") { call -> followList(call, call.path["userId"]!!, true) }
        b.route("GET", "api/v4/me/following") { call -> followList(call, call.userId, false) }
        b.route("GET", "api/v4/users/{userId}/following") { call -> followList(call, call.path["userId"]!!, false) }
        b.route("POST", "api/v4/me/user-blocks/{userId}") { call ->
            follows.remove("${call.path["userId"]}/${call.userId}")
            setFollow(call.userId, call.path["userId"]!!, "blocked", true)
        }
        b.route("DELETE", "api/v4/me/user-blocks/{userId}") { call -> setFollow(call.userId, call.path["userId"]!!, null, true) }
        b.route("GET", "api/v4/me/user-blocks") { call ->
            val pairs = follows.filter { it.key.startsWith("${call.userId}/") && it.value == "blocked" }.keys.map { call.userId to it.substringAfter("/") }
            val (slice, token) = b.page(pairs.map { obj("to" to it.second) }, call)
            followResult(slice.map { call.userId to it["to"].asString }, token)
        }
    }

    // notifications

    private fun setting(key: String) = settings.getOrPut(key) { obj("isEnabled" to true, "notifiableEvents" to JsonArray()) }

    private fun notificationRoutes() {
        b.route("GET", "api/v3/notification/setting") { call ->
            when (call.query("level")) {
                "user" -> setting("user/${call.userId}")
                "community" -> setting("community/${call.query("communityId")}/${call.userId}")
                "channel" -> setting("channel/${call.query("channelId")}/${call.userId}")
                else -> throw Backend.HttpError(400, 400000, "unknown level")
            }
        }
        b.route("POST", "api/v3/notification/setting") { call ->
            val body = call.body
            val (key, patch, nameKey) = when (body["level"].asString) {
                "user" -> Triple("user/${call.userId}", body["modulePatch"]?.asJsonObject, "moduleName")
                "community" -> Triple("community/${body["communityId"].asString}/${call.userId}", body["events"]?.asJsonObject, "name")
                else -> Triple("channel/${body["channelId"].asString}/${call.userId}", null, "name")
            }
            val setting = setting(key)
            setting.addProperty("isEnabled", body["isEnabled"].asBoolean)
            patch?.entrySet()?.forEach { (name, value) ->
                val events = setting["notifiableEvents"].asJsonArray
                events.firstOrNull { it.asJsonObject[nameKey].asString == name }?.let { events.remove(it) }
                events.add(obj(nameKey to name, "isPushNotifiable" to value.asJsonObject["isPushNotifiable"].asBoolean))
            }
            obj("success" to true)
        }
        b.route("POST", "api/v3/notification", open = true) { call ->
            pushTokens[call.body["deviceId"].asString] = call.body
            obj("success" to true)
        }
        b.route("DELETE", "api/v3/notification", open = true) { call ->
            pushTokens.remove(call.body["deviceId"].asString)
            obj("success" to true)
        }
    }

    // presence

    private fun presence(userId: String) = obj("userId" to userId, "lastHeartbeat" to heartbeats[userId]?.toString())

    private fun presenceRoutes() {
        b.route("GET", "api/v1/presence/settings") { call ->
            obj("user" to obj("enabled" to (presenceEnabled[call.userId] ?: false)), "network" to obj("heartbeatInterval" to 20, "presenceSyncInterval" to 20))
        }
        b.route("PUT", "api/v1/presence/me/settings") { call ->
            presenceEnabled[call.userId] = call.body["enable"].asBoolean
            if (!call.body["enable"].asBoolean) heartbeats.remove(call.userId)
            obj("enabled" to presenceEnabled[call.userId])
        }
        b.route("POST", "api/v1/presence/me/heartbeat") { call ->
            if (presenceEnabled[call.userId] != true) b.forbidden("presence is disabled")
            heartbeats[call.userId] = Instant.now()
            JsonObject()
        }
        b.route("GET", "api/v1/presence/users") { call -> obj("presences" to call.queryList("userIds[]").map { presence(it) }) }
        b.route("GET", "api/v1/presence/online-users") { obj("presences" to online().map { presence(it) }) }
        b.route("GET", "api/v1/presence/online-users/count") { obj("count" to online().size) }
    }

    private fun online() = heartbeats.filter { it.value.isAfter(Instant.now().minusSeconds(60)) }.keys

    fun heartbeat(userId: String, at: Instant = Instant.now()) {
        presenceEnabled[userId] = true
        heartbeats[userId] = at
    }

    // files and streams

    private fun fileRoutes() {
        b.route("GET", "api/v3/files/{fileId}") { call -> files[call.path["fileId"]] ?: b.notFound("file") }
        b.route("POST", "api/v3/files") { call -> arr(listOf(upload(call, "file"))) }
        b.route("POST", "api/v4/videos") { call ->
            if (feedSettings.none { it.asJsonObject["feedType"].asString == call.multipartField("feedType") } && call.multipartField("feedType") != null) {
                throw Backend.HttpError(400, 800110, "unknown feed type")
            }
            arr(listOf(upload(call, "video").apply {
                addProperty("status", "transcoded")
                add("videoUrl", obj("original" to "${b.url}files/${get("fileId").asString}/original"))
            }))
        }
    }

    private fun upload(call: Backend.Call, type: String): JsonObject {
        val text = call.request.body.clone().readUtf8()
        val name = Regex("filename=\"([^\"]*)\"").find(text)?.groupValues?.get(1) ?: throw Backend.HttpError(400, 400000, "no file")
        // The part text is cut from the body decoded as UTF-8 and is used only to reject an empty
        // file. Only the file's metadata is recorded, whereas a real file service stores the
        // uploaded bytes.
        val content = text.substringAfter("filename=\"$name\"").substringAfter("\r\n\r\n").substringBeforeLast("\r\n--")
        if (content.isEmpty()) throw Backend.HttpError(400, 400000, "empty file")
        val extension = name.substringAfterLast('.', "").lowercase()
        val mimeType = Regex("Content-Type: ([^\\r\\n]+)").findAll(text).map { it.groupValues[1] }.lastOrNull()
            ?.takeIf { it != "application/octet-stream" } ?: MIME_TYPES[extension] ?: "application/octet-stream"
        val kind = if (type == "video") "video" else if (mimeType.startsWith("audio")) "audio" else if (mimeType.startsWith("image")) "image" else "file"
        // The size given is that of the whole request body, multipart headers and boundaries
        // included, so it is larger than the file itself; a real upload service reports the size
        // of the file alone.
        return addFile(kind, name, mimeType, call.request.bodySize)
    }

    fun addFile(type: String, name: String, mimeType: String, size: Long): JsonObject {
        val id = b.newId("file")
        val file = obj("fileId" to id, "fileUrl" to "${b.url}files/$id", "type" to type, "createdAt" to b.now(), "updatedAt" to b.now(),
            "attributes" to obj("name" to name, "extension" to name.substringAfterLast('.', ""), "size" to size, "mimeType" to mimeType, "metadata" to JsonObject()))
        files[id] = file
        return file
    }

    fun addStream(userId: String, title: String): String {
        val id = b.newId("stream")
        streams[id] = obj("streamId" to id, "title" to title, "status" to "live", "resolution" to "HD", "userId" to userId, "isDeleted" to false,
            "watcherUrl" to obj("flv" to obj("url" to "${b.url}live/$id.flv"), "hls" to obj("url" to "${b.url}live/$id.m3u8"), "rtmp" to obj("url" to "rtmp://127.0.0.1/live/$id")),
            "streamerUrl" to obj("url" to "rtmp://127.0.0.1/live", "components" to obj("streamKey" to id)),
            "recordings" to JsonArray(), "metadata" to JsonObject(), "createdAt" to b.now(), "updatedAt" to b.now())
        return id
    }

    companion object {
        private val MIME_TYPES = mapOf("mp3" to "audio/mpeg", "m4a" to "audio/mp4", "wav" to "audio/wav", "png" to "image/png",
            "jpg" to "image/jpeg", "gif" to "image/gif", "mp4" to "video/mp4", "txt" to "text/plain", "pdf" to "application/pdf")
    }

    private fun Backend.Call.multipartField(name: String): String? {
        val text = request.body.clone().readUtf8()
        return Regex("name=\"$name\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").find(text)?.groupValues?.get(1)
    }
}
