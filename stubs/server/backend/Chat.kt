// Stand-in for the backend's chat service (part of the backend stand-in, see Backend.kt): channels,
// their members, sub-channels (message feeds), messages, and the read markers kept for them.
package backend

import backend.Backend.Companion.arr
import backend.Backend.Companion.list
import backend.Backend.Companion.obj
import backend.Backend.Companion.s
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant

class Chat(private val b: Backend) {

    val channels = linkedMapOf<String, JsonObject>()
    val members = linkedMapOf<String, JsonObject>()
    val subChannels = linkedMapOf<String, JsonObject>()
    val messages = linkedMapOf<String, JsonObject>()
    private val readTo = mutableMapOf<String, Int>()
    private val mentionedAt = mutableMapOf<String, Int>()
    private val readBy = mutableMapOf<String, MutableSet<String>>()
    private val deliveredTo = mutableMapOf<String, MutableSet<String>>()
    private val mutedUntil = mutableMapOf<String, Instant>()
    private val syncedAt = mutableMapOf<String, Instant>()

    init {
        channelRoutes()
        memberRoutes()
        subChannelRoutes()
        markerRoutes()
    }


    fun channel(id: String) = channels[id] ?: b.notFound("channel")

    fun membership(channelId: String, userId: String): JsonObject = members.getOrPut("$channelId/$userId") {
        obj("channelId" to channelId, "userId" to userId, "membership" to "none", "isMuted" to false, "roles" to JsonArray(),
            "permissions" to JsonArray(), "createdAt" to b.now(), "updatedAt" to b.now())
    }

    private fun setMembership(channelId: String, userId: String, value: String) {
        b.user(userId)
        val member = membership(channelId, userId)
        member.addProperty("membership", value)
        member.addProperty("updatedAt", b.now())
        channel(channelId).addProperty("memberCount", membersOf(channelId).size)
    }

    fun membersOf(channelId: String) = members.values.filter { it["channelId"].asString == channelId && it["membership"].asString == "member" }

    private fun isMember(channelId: String, userId: String) = members["$channelId/$userId"]?.get("membership")?.asString == "member"

    /**
     * The channel as the user sees it: muted for them or not.
     */
    private fun view(channel: JsonObject, userId: String) = channel.deepCopy().apply {
        addProperty("isMuted", mutedUntil["${channel["channelId"].asString}/$userId"]?.isAfter(Instant.now()) == true)
    }

    private fun channelResult(list: List<JsonObject>, userId: String, token: JsonObject? = null): JsonObject {
        val ids = list.map { it["channelId"].asString }.toSet()
        val channelUsers = members.values.filter { it["channelId"].asString in ids && it["userId"].asString == userId }
        return obj("channels" to list.map { view(it, userId) }, "channelUsers" to channelUsers,
            "users" to b.usersOf(list.mapNotNull { s(it, "creatorId") } + userId), "token" to token)
    }

    fun createChannel(userId: String, type: String, body: JsonObject, memberIds: List<String>): JsonObject {
        val id = b.newId("channel")
        val channel = obj("channelId" to id, "type" to type, "displayName" to s(body, "displayName"), "avatarFileId" to s(body, "avatarFileId"),
            "metadata" to (body["metadata"]?.takeIf { it.isJsonObject } ?: JsonObject()), "tags" to (body["tags"]?.takeIf { it.isJsonArray } ?: JsonArray()),
            "isPublic" to (body["isPublic"]?.takeIf { !it.isJsonNull }?.asBoolean ?: true), "isDistinct" to (body["isDistinct"]?.asBoolean ?: false),
            "isDeleted" to false, "memberCount" to 0, "messageCount" to 0, "lastActivity" to b.now(), "creatorId" to userId,
            "createdAt" to b.now(), "updatedAt" to b.now())
        channels[id] = channel
        (listOf(userId) + memberIds).distinct().forEach { setMembership(id, it, "member") }
        membership(id, userId).add("roles", arr(listOf("channel-moderator")))
        membership(id, userId).add("permissions", arr(listOf("EDIT_CHANNEL", "EDIT_CHANNEL_USER", "MUTE_CHANNEL")))
        subChannels[id] = subChannel(id, id, s(body, "displayName") ?: "main", userId)
        return channel
    }

    private fun subChannel(id: String, channelId: String, name: String, userId: String) = obj(
        "messageFeedId" to id, "channelId" to channelId, "channelPublicId" to channelId, "networkId" to b.networkId,
        "channelType" to channel(channelId)["type"].asString, "name" to name, "creatorId" to userId, "creatorPublicId" to userId,
        "path" to "${b.networkId}/channel/$channelId/message-feed/$id", "childCount" to 0, "isDeleted" to false,
        "lastMessageTimestamp" to b.now(), "createdAt" to b.now(), "updatedAt" to b.now()
    )

    private fun channelRoutes() {
        b.route("POST", "api/v3/channels") { call ->
            val channel = createChannel(call.userId, call.body["type"].asString, call.body, list(call.body["userIds"]))
            channelResult(listOf(channel), call.userId)
        }
        b.route("POST", "api/v3/channels/conversation") { call ->
            val ids = (list(call.body["userIds"]) + call.userId).toSet()
            val existing = channels.values.firstOrNull {
                it["type"].asString == "conversation" && it["isDistinct"].asBoolean && membersOf(it["channelId"].asString).map { m -> m["userId"].asString }.toSet() == ids
            }
            channelResult(listOf(existing ?: createChannel(call.userId, "conversation", call.body, ids.toList())), call.userId)
        }
        b.route("PUT", "api/v3/channels/{channelId}") { call ->
            val channel = channel(call.path["channelId"]!!)
            if (!isMember(channel["channelId"].asString, call.userId)) b.forbidden("not a member")
            listOf("displayName", "avatarFileId", "metadata", "tags").forEach { key ->
                call.body[key]?.takeIf { !it.isJsonNull }?.let { channel.add(key, it) }
            }
            channel.addProperty("updatedAt", b.now())
            channelResult(listOf(channel), call.userId)
        }
        b.route("GET", "api/v3/channels/{channelId}") { call -> channelResult(listOf(channel(call.path["channelId"]!!)), call.userId) }
        b.route("POST", "api/v3/channels/{channelId}/join") { call ->
            val id = call.path["channelId"]!!
            val channel = channel(id)
            if (members["$id/${call.userId}"]?.get("membership")?.asString == "banned") b.forbidden("banned from the channel")
            if (!channel["isPublic"].asBoolean && !isMember(id, call.userId)) b.forbidden("private channel")
            setMembership(id, call.userId, "member")
            channelResult(listOf(channel), call.userId)
        }
        b.route("POST", "api/v3/channels/{channelId}/leave") { call ->
            val channel = channel(call.path["channelId"]!!)
            setMembership(channel["channelId"].asString, call.userId, "none")
            channelResult(listOf(channel), call.userId)
        }
        b.route("GET", "api/v3/channels") { call ->
            val tags = call.queryList("tags[]")
            val excluded = call.queryList("excludeTags[]")
            val types = call.queryList("types[]")
            var list = channels.values.filter { channel ->
                val channelTags = list(channel["tags"])
                (types.isEmpty() || channel["type"].asString in types) &&
                        channelTags.containsAll(tags) && channelTags.none { it in excluded } &&
                        (call.queryBool("isDeleted") == null || channel["isDeleted"].asBoolean == call.queryBool("isDeleted")) &&
                        when (call.query("filter")) {
                            "member" -> isMember(channel["channelId"].asString, call.userId)
                            "notMember" -> !isMember(channel["channelId"].asString, call.userId)
                            else -> true
                        }
            }
            list = when (call.query("sortBy")) {
                "displayName" -> list.sortedBy { s(it, "displayName").orEmpty() }
                "lastCreated" -> list.sortedByDescending { it["createdAt"].asString }
                else -> list.sortedByDescending { it["lastActivity"].asString }
            }
            val (slice, token) = b.page(list, call)
            channelResult(slice, call.userId, token)
        }
    }

    private fun memberResult(channelId: String, list: List<JsonObject>, token: JsonObject? = null) =
        obj("channelUsers" to list, "users" to b.usersOf(list.map { it["userId"].asString }), "token" to token, "channelId" to channelId)

    private fun changeMembers(call: Backend.Call, change: (JsonObject) -> Unit): JsonObject {
        val channelId = call.path["channelId"]!!
        channel(channelId)
        val changed = list(call.body["userIds"]).map { userId ->
            b.user(userId)
            membership(channelId, userId).also(change).also { it.addProperty("updatedAt", b.now()) }
        }
        channel(channelId).addProperty("memberCount", membersOf(channelId).size)
        return memberResult(channelId, changed)
    }

    private fun memberRoutes() {
        b.route("GET", "api/v3/channels/{channelId}/users") { call ->
            val channelId = call.path["channelId"]!!
            channel(channelId)
            val search = call.query("search")
            val roles = call.queryList("roles[]")
            val filter = call.queryList("memberships[]")
            var list = members.values.filter { member ->
                val name = b.users[member["userId"].asString]?.get("displayName")?.asString.orEmpty()
                member["channelId"].asString == channelId &&
                        (filter.filter { it != "muted" }.ifEmpty { listOf("member", "banned") }.contains(member["membership"].asString)) &&
                        ("muted" !in filter || member["isMuted"].asBoolean) &&
                        (roles.isEmpty() || list(member["roles"]).any { it in roles }) &&
                        (search == null || name.contains(search, ignoreCase = true))
            }
            if (call.query("sortBy") != "firstCreated" && search == null) list = list.reversed()
            val (slice, token) = b.page(list, call)
            memberResult(channelId, slice, token)
        }
        b.route("POST", "api/v3/channels/{channelId}/users") { call -> changeMembers(call) { it.addProperty("membership", "member") } }
        b.route("DELETE", "api/v3/channels/{channelId}/users") { call -> changeMembers(call) { it.addProperty("membership", "none") } }
        b.route("POST", "api/v3/channels/{channelId}/users/roles") { call ->
            val role = call.body["role"].asString
            changeMembers(call) { it.add("roles", arr((list(it["roles"]) + role).distinct())) }
        }
        b.route("DELETE", "api/v3/channels/{channelId}/users/roles") { call ->
            val role = call.body["role"].asString
            changeMembers(call) { it.add("roles", arr(list(it["roles"]) - role)) }
        }
        b.route("PUT", "api/v3/channels/{channelId}/users/ban") { call -> changeMembers(call) { it.addProperty("membership", "banned") } }
        b.route("PUT", "api/v3/channels/{channelId}/users/unban") { call -> changeMembers(call) { it.addProperty("membership", "none") } }
        b.route("PUT", "api/v3/channels/{channelId}/users/mute") { call ->
            val muted = call.body["muteDuration"].asLong > 0
            changeMembers(call) { it.addProperty("isMuted", muted) }
            null
        }
        b.route("PUT", "api/v3/channels/{channelId}/mute") { call ->
            val channelId = call.path["channelId"]!!
            channel(channelId)
            mutedUntil["$channelId/${call.userId}"] = Instant.now().plusMillis(call.body["mutePeriod"].asLong)
            null
        }
    }

    private fun subChannelResult(list: List<JsonObject>) =
        obj("messageFeeds" to list, "users" to b.usersOf(list.map { it["creatorId"].asString }))

    private fun subChannelOf(id: String) = subChannels[id] ?: b.notFound("message feed")

    /**
     * Tells the members of the channel about a change of one of its sub-channels.
     */
    private fun publishSubChannel(subChannel: JsonObject, event: String) {
        membersOf(subChannel["channelId"].asString).forEach { member ->
            b.broker.publish("${b.networkId}/smartfeed/${member["userId"].asString}/messagefeeds", event, subChannelResult(listOf(subChannel)))
        }
    }

    fun createSubChannel(userId: String, channelId: String, name: String): String {
        channel(channelId)
        if (!isMember(channelId, userId)) b.forbidden("not a member")
        val id = b.newId("feed")
        subChannels[id] = subChannel(id, channelId, name, userId)
        publishSubChannel(subChannels[id]!!, "message-feed.created")
        return id
    }

    fun deleteSubChannel(id: String, hard: Boolean): JsonObject {
        val subChannel = subChannelOf(id)
        subChannel.addProperty("isDeleted", true)
        subChannel.addProperty("updatedAt", b.now())
        // Only a permanent delete is sent: the SDK's listener drops the row, and a soft delete keeps it
        if (hard) {
            subChannels.remove(id)
            publishSubChannel(subChannel, "message-feed.deleted")
        }
        return subChannel
    }

    private fun subChannelRoutes() {
        b.route("GET", "api/v5/message-feeds/{id}") { call -> subChannelResult(listOf(subChannelOf(call.path["id"]!!))) }
        b.route("POST", "api/v5/message-feeds") { call ->
            subChannelResult(listOf(subChannelOf(createSubChannel(call.userId, call.body["channelId"].asString, call.body["name"].asString))))
        }
        b.route("PUT", "api/v5/message-feeds/{id}") { call ->
            val subChannel = subChannelOf(call.path["id"]!!)
            subChannel.addProperty("name", call.body["name"].asString)
            subChannel.addProperty("editedAt", b.now())
            subChannel.addProperty("updatedAt", b.now())
            subChannelResult(listOf(subChannel))
        }
        b.route("DELETE", "api/v5/message-feeds/{id}") { call ->
            subChannelResult(listOf(deleteSubChannel(call.path["id"]!!, call.queryBool("permanent") == true)))
        }
        b.route("GET", "api/v5/message-feeds/channel/{channelId}") { call ->
            val channelId = call.path["channelId"]!!
            val list = subChannels.values.filter {
                it["channelId"].asString == channelId &&
                        (call.queryBool("isDeleted") == null || it["isDeleted"].asBoolean == call.queryBool("isDeleted")) &&
                        !(call.queryBool("excludeDefaultMessageFeed") == true && it["messageFeedId"].asString == channelId)
            }
            val (slice, token) = b.page(list, call)
            subChannelResult(slice).apply { add("token", token) }
        }
        b.route("GET", "api/v5/messages") { call ->
            val subChannelId = call.query("messageFeedId")!!
            val subChannel = subChannelOf(subChannelId)
            val tags = call.queryList("includeTags[]")
            val excluded = call.queryList("excludeTags[]")
            var list = messages.values.filter { message ->
                val messageTags = list(message["tags"])
                message["messageFeedId"].asString == subChannelId &&
                        (call.queryBool("isFilterByParentId") != true || s(message, "parentId") == call.query("parentId")) &&
                        (call.queryBool("isDeleted") == null || message["isDeleted"].asBoolean == call.queryBool("isDeleted")) &&
                        (tags.isEmpty() || messageTags.any { it in tags }) && messageTags.none { it in excluded } &&
                        (call.query("dataType") == null || message["dataType"].asString == call.query("dataType"))
            }
            if (call.query("options[sortBy]") == "lastCreated") list = list.reversed()
            val around = call.query("aroundMessageId")?.let { id -> list.indexOfFirst { it["messageId"].asString == id } } ?: -1
            if (around >= 0 && call.query("options[token]") == null) list = list.drop((around - (call.int("options[limit]") ?: 20) / 2).coerceAtLeast(0))
            val (slice, token) = b.page(list, call)
            slice.forEach { deliveredTo.getOrPut(it["messageId"].asString) { mutableSetOf() }.add(call.userId) }
            messageResult(slice, subChannel).apply { add("token", token) }
        }
    }

    private fun messageResult(list: List<JsonObject>, subChannel: JsonObject) =
        obj("messages" to list, "users" to b.usersOf(list.map { it["userId"].asString }), "files" to JsonArray(), "messageFeeds" to listOf(subChannel))

    /**
     * Another client's message arriving: stored, counted in the markers, and sent to the members.
     */
    fun sendMessage(userId: String, subChannelId: String, text: String, tags: List<String> = emptyList(), mentionedUserIds: List<String> = emptyList()): JsonObject {
        val subChannel = subChannelOf(subChannelId)
        val channel = channel(subChannel["channelId"].asString)
        b.user(userId)
        val segment = subChannel["childCount"].asInt + 1
        val message = obj("messageId" to b.newId("message"), "channelId" to channel["channelId"], "messageFeedId" to subChannelId,
            "channelType" to channel["type"], "userId" to userId, "dataType" to "text", "data" to obj("text" to text), "tags" to tags,
            "channelSegment" to segment, "reactions" to JsonObject(), "reactionsCount" to 0, "flagCount" to 0,
            "mentionees" to listOf(obj("type" to "user", "userPublicIds" to mentionedUserIds)).filter { mentionedUserIds.isNotEmpty() },
            "isDeleted" to false, "createdAt" to b.now(), "updatedAt" to b.now())
        messages[message["messageId"].asString] = message
        mentionedUserIds.forEach { mentionedAt["$subChannelId/$it"] = segment }
        readBy[message["messageId"].asString] = mutableSetOf(userId)
        subChannel.addProperty("childCount", segment)
        subChannel.addProperty("lastMessageId", message["messageId"].asString)
        subChannel.addProperty("lastMessageTimestamp", b.now())
        subChannel.addProperty("messagePreviewId", message["messageId"].asString)
        subChannel.addProperty("updatedAt", b.now())
        channel.addProperty("messageCount", channel["messageCount"].asInt + 1)
        channel.addProperty("lastActivity", b.now())
        membersOf(channel["channelId"].asString).forEach { member ->
            b.broker.publish("${b.networkId}/smartfeed/${member["userId"].asString}/messages", "message.created", messageResult(listOf(message), subChannel))
        }
        return message
    }

    /**
     * Another client deleting a message: marked deleted and the members told.
     */
    fun deleteMessage(messageId: String) {
        val message = messages[messageId] ?: b.notFound("message")
        message.addProperty("isDeleted", true)
        message.addProperty("updatedAt", b.now())
        val subChannel = subChannelOf(message["messageFeedId"].asString)
        membersOf(message["channelId"].asString).forEach { member ->
            b.broker.publish("${b.networkId}/smartfeed/${member["userId"].asString}/messages", "message.deleted", messageResult(listOf(message), subChannel))
        }
    }

    // markers

    private fun unread(channelId: String, userId: String) = subChannels.values.filter { it["channelId"].asString == channelId }
        .sumOf { (it["childCount"].asInt - (readTo["${it["messageFeedId"].asString}/$userId"] ?: 0)).coerceAtLeast(0) }

    private fun channelMarker(channelId: String, userId: String) = obj("entityId" to channelId, "userId" to userId,
        "unreadCount" to unread(channelId, userId), "isDeleted" to (channels[channelId]?.get("isDeleted")?.asBoolean ?: true),
        "hasMentioned" to subChannels.keys.any { mentionedAt["$it/$userId"]?.let { at -> at > (readTo["$it/$userId"] ?: 0) } == true && subChannels[it]!!["channelId"].asString == channelId },
        "createdAt" to b.now(), "updatedAt" to b.now())

    private fun userMarker(userId: String) = obj("userId" to userId,
        "unreadCount" to channels.keys.filter { isMember(it, userId) }.sumOf { unread(it, userId) }, "hasMentioned" to false,
        "lastSyncAt" to (syncedAt[userId] ?: Instant.EPOCH).toString(), "createdAt" to b.now(), "updatedAt" to b.now())

    private fun feedMarker(subChannel: JsonObject) = obj("feedId" to subChannel["messageFeedId"], "entityId" to subChannel["channelId"], "lastSegment" to subChannel["childCount"])

    private fun userFeedMarker(subChannel: JsonObject, userId: String): JsonObject {
        val id = subChannel["messageFeedId"].asString
        return obj("feedId" to id, "entityId" to subChannel["channelId"], "userId" to userId, "readToSegment" to (readTo["$id/$userId"] ?: 0),
            "lastMentionedSegment" to (mentionedAt["$id/$userId"] ?: 0), "isDeleted" to subChannel["isDeleted"])
    }

    private fun messageMarker(message: JsonObject) = obj("contentId" to message["messageId"], "feedId" to message["messageFeedId"],
        "readCount" to (readBy[message["messageId"].asString]?.size ?: 0), "deliveredCount" to (deliveredTo[message["messageId"].asString]?.size ?: 0))

    private fun markerUsers(call: Backend.Call, who: Map<String, MutableSet<String>>): JsonObject {
        val message = messages[call.path["messageId"]] ?: b.notFound("message")
        val channelId = message["channelId"].asString
        val filter = call.queryList("memberships[]")
        val ids = who[message["messageId"].asString].orEmpty().filter { userId ->
            filter.isEmpty() || (if (isMember(channelId, userId)) "member" else "notMember") in filter
        }
        val (slice, token) = b.page(ids.map { obj("userId" to it) }, call)
        return obj("publicUserIds" to slice.map { it["userId"] }, "contentMarkers" to listOf(messageMarker(message)),
            "feedMarkers" to listOf(feedMarker(subChannelOf(message["messageFeedId"].asString))), "token" to token)
    }

    private fun markerRoutes() {
        b.route("GET", "api/v1/markers/channels") { call ->
            obj("userEntityMarkers" to call.queryList("channelIds[]").filter { channels.containsKey(it) }.map { channelMarker(it, call.userId) },
                "userMarkers" to listOf(userMarker(call.userId)))
        }
        b.route("PUT", "api/v1/markers/channels/{channelId}/mark-read") { call ->
            val channelId = call.path["channelId"]!!
            channel(channelId)
            subChannels.values.filter { it["channelId"].asString == channelId }.forEach { readTo["${it["messageFeedId"].asString}/${call.userId}"] = it["childCount"].asInt }
            messages.values.filter { it["channelId"].asString == channelId }.forEach { readBy.getOrPut(it["messageId"].asString) { mutableSetOf() }.add(call.userId) }
            obj("userEntityMarkers" to listOf(channelMarker(channelId, call.userId)), "userMarkers" to listOf(userMarker(call.userId)))
        }
        b.route("GET", "api/v1/markers/message-feeds") { call ->
            val list = call.queryList("messageFeedIds[]").mapNotNull { subChannels[it] }
            obj("feedMarkers" to list.map { feedMarker(it) }, "userFeedMarkers" to list.map { userFeedMarker(it, call.userId) },
                "userEntityMarkers" to list.map { it["channelId"].asString }.distinct().map { channelMarker(it, call.userId) },
                "userMarkers" to listOf(userMarker(call.userId)))
        }
        b.route("GET", "api/v1/markers/messages") { call ->
            obj("contentMarkers" to call.queryList("messageIds[]").mapNotNull { messages[it] }.map { messageMarker(it) })
        }
        b.route("GET", "api/v1/markers/messages/{messageId}/read-users") { call -> markerUsers(call, readBy) }
        b.route("GET", "api/v1/markers/messages/{messageId}/delivered-users") { call -> markerUsers(call, deliveredTo) }
        b.route("GET", "api/v1/markers/user-markers") { call -> obj("userMarkers" to listOf(userMarker(call.userId))) }
        b.route("GET", "api/v1/markers/sync") { call ->
            val since = call.query("deviceLastSyncAt")?.let { Instant.parse(java.time.OffsetDateTime.parse(it).toInstant().toString()) } ?: Instant.EPOCH
            val changed = subChannels.values.filter { isMember(it["channelId"].asString, call.userId) && Instant.parse(it["updatedAt"].asString).isAfter(since) }
                .sortedBy { Instant.parse(it["updatedAt"].asString) }
            val page = changed.take(PAGE)
            // With more to come, the next sync starts after this page
            syncedAt[call.userId] = if (changed.size > PAGE) Instant.parse(page.last()["updatedAt"].asString) else Instant.now()
            obj("feedMarkers" to page.map { feedMarker(it) }, "userFeedMarkers" to page.map { userFeedMarker(it, call.userId) },
                "userEntityMarkers" to page.map { it["channelId"].asString }.distinct().map { channelMarker(it, call.userId) },
                "userMarkers" to listOf(userMarker(call.userId)), "hasMore" to (changed.size > PAGE))
        }
    }

    companion object {
        const val PAGE = 50
    }
}
