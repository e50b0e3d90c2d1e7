// Stand-in for the backend's social service (part of the backend stand-in, see Backend.kt):
// communities with their members and categories, posts and their feeds, comments, polls and the
// reactions on posts, comments and messages. Recommended communities are the public ones that the
// user has not joined, oldest first; trending ones are all communities, most members first.
package backend

import backend.Backend.Companion.arr
import backend.Backend.Companion.list
import backend.Backend.Companion.obj
import backend.Backend.Companion.s
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class Social(private val b: Backend) {

    val communities = linkedMapOf<String, JsonObject>()
    val members = linkedMapOf<String, JsonObject>()
    val categories = linkedMapOf<String, JsonObject>()
    val posts = linkedMapOf<String, JsonObject>()
    val comments = linkedMapOf<String, JsonObject>()
    val polls = linkedMapOf<String, JsonObject>()
    private val votes = mutableMapOf<String, MutableMap<String, List<String>>>()
    val reactions = mutableListOf<JsonObject>()

    init {
        communityRoutes()
        memberRoutes()
        postRoutes()
        commentRoutes()
        pollRoutes()
        reactionRoutes()
    }

    private fun copy(from: JsonObject, to: JsonObject, vararg keys: String) = keys.forEach { key ->
        from[key]?.takeIf { !it.isJsonNull }?.let { to.add(key, it) }
    }

    fun addCategory(name: String): String {
        val id = b.newId("category")
        categories[id] = obj("categoryId" to id, "name" to name, "metadata" to JsonObject(), "deleted" to false, "createdAt" to b.now(), "updatedAt" to b.now())
        return id
    }

    // communities

    fun community(id: String) = communities[id] ?: b.notFound("community")

    fun membership(communityId: String, userId: String): JsonObject = members.getOrPut("$communityId/$userId") {
        obj("id" to "$communityId/$userId", "communityId" to communityId, "userId" to userId, "channelId" to communityId,
            "communityMembership" to "none", "isBanned" to false, "roles" to JsonArray(), "permissions" to JsonArray(),
            "metadata" to JsonObject(), "createdAt" to b.now(), "updatedAt" to b.now())
    }

    fun isMember(communityId: String, userId: String) = members["$communityId/$userId"]?.get("communityMembership")?.asString == "member"

    private fun isModerator(communityId: String, userId: String) = "community-moderator" in list(members["$communityId/$userId"]?.get("roles"))

    private fun setMembership(communityId: String, userId: String, value: String) {
        b.user(userId)
        membership(communityId, userId).apply {
            addProperty("communityMembership", value)
            addProperty("isBanned", value == "banned")
            addProperty("updatedAt", b.now())
        }
        community(communityId).addProperty("membersCount", members.values.count { it["communityId"].asString == communityId && it["communityMembership"].asString == "member" })
    }

    private fun feed(communityId: String, feedType: String) = obj("feedId" to "$communityId/$feedType", "feedType" to feedType,
        "targetId" to communityId, "targetType" to "community",
        "postCount" to posts.values.count { it["targetId"].asString == communityId && s(it, "parentPostId") == null && it["feedType"].asString == feedType && !it["deleted"].asBoolean },
        "createdAt" to b.now(), "updatedAt" to b.now())

    private fun communityView(community: JsonObject, userId: String) = community.deepCopy().apply {
        addProperty("isJoined", isMember(community["communityId"].asString, userId))
    }

    fun communityResult(list: List<JsonObject>, userId: String, token: JsonObject? = null, memberships: List<JsonObject>? = null): JsonObject {
        val ids = list.map { it["communityId"].asString }
        val users = memberships ?: ids.mapNotNull { members["$it/$userId"] }
        return obj("communities" to list.map { communityView(it, userId) }, "communityUsers" to users,
            "categories" to list.flatMap { list(it["categoryIds"]) }.distinct().mapNotNull { categories[it] },
            "users" to b.usersOf(list.map { it["userId"].asString } + users.map { it["userId"].asString }), "files" to JsonArray(),
            "feeds" to ids.flatMap { id -> listOf("published", "reviewing", "declined").map { feed(id, it) } }, "token" to token)
    }

    fun createCommunityAs(userId: String, name: String): String {
        val id = b.newId("community")
        communities[id] = obj("communityId" to id, "channelId" to id, "userId" to userId, "displayName" to name, "isOfficial" to false, "isPublic" to true,
            "onlyAdminCanPost" to false, "tags" to JsonArray(), "metadata" to JsonObject(), "postsCount" to 0, "membersCount" to 0,
            "isDeleted" to false, "categoryIds" to JsonArray(), "needApprovalOnPostCreation" to false, "path" to "${b.networkId}/community/$id",
            "createdAt" to b.now(), "updatedAt" to b.now())
        setMembership(id, userId, "member")
        membership(id, userId).add("roles", arr(listOf("community-moderator")))
        membership(id, userId).add("permissions", arr(listOf("EDIT_COMMUNITY", "EDIT_COMMUNITY_USER", "REVIEW_COMMUNITY_POST")))
        return id
    }

    fun setMember(communityId: String, userId: String) = setMembership(communityId, userId, "member")

    /**
     * Another client's text post in a community, under review when the community asks for it.
     */
    fun postAs(userId: String, communityId: String, text: String): String {
        val feedType = if (community(communityId)["needApprovalOnPostCreation"].asBoolean && !isModerator(communityId, userId)) "reviewing" else "published"
        return newPost(userId, "community", communityId, "text", obj("text" to text), feedType, null)["postId"].asString
    }

    private fun communityRoutes() {
        b.route("POST", "api/v3/communities") { call ->
            val id = createCommunityAs(call.userId, call.body["displayName"].asString)
            val community = community(id)
            copy(call.body, community, "description", "isPublic", "metadata", "avatarFileId", "categoryIds", "needApprovalOnPostCreation", "onlyAdminCanPost")
            list(call.body["userIds"]).forEach { setMembership(id, it, "member") }
            communityResult(listOf(community), call.userId, memberships = members.values.filter { it["communityId"].asString == id })
        }
        b.route("PUT", "api/v3/communities/{communityId}") { call ->
            val community = community(call.path["communityId"]!!)
            if (!isModerator(call.path["communityId"]!!, call.userId)) b.forbidden("not a moderator")
            copy(call.body, community, "displayName", "description", "isPublic", "metadata", "avatarFileId", "categoryIds", "needApprovalOnPostCreation", "onlyAdminCanPost")
            community.addProperty("editedAt", b.now())
            community.addProperty("updatedAt", b.now())
            communityResult(listOf(community), call.userId)
        }
        b.route("POST", "api/v3/communities/{communityId}/join") { call ->
            val id = call.path["communityId"]!!
            if (members["$id/${call.userId}"]?.get("isBanned")?.asBoolean == true) b.forbidden("banned from the community")
            if (!community(id)["isPublic"].asBoolean) b.forbidden("private community")
            setMembership(id, call.userId, "member")
            communityResult(listOf(community(id)), call.userId)
        }
        b.route("DELETE", "api/v3/communities/{communityId}/leave") { call ->
            val id = call.path["communityId"]!!
            setMembership(id, call.userId, "none")
            communityResult(listOf(community(id)), call.userId)
        }
        b.route("DELETE", "api/v3/communities/{communityId}") { call ->
            val community = community(call.path["communityId"]!!)
            if (!isModerator(community["communityId"].asString, call.userId)) b.forbidden("not a moderator")
            community.addProperty("isDeleted", true)
            obj("isSuccess" to true)
        }
        b.route("GET", "api/v3/communities/{communityId}") { call ->
            val community = community(call.path["communityId"]!!)
            if (community["isDeleted"].asBoolean) b.notFound("community")
            communityResult(listOf(community), call.userId)
        }
        b.route("GET", "api/v3/communities/recommended") { call ->
            val list = communities.values.filter { !it["isDeleted"].asBoolean && it["isPublic"].asBoolean && !isMember(it["communityId"].asString, call.userId) }
            val (slice, token) = b.page(list, call)
            communityResult(slice, call.userId, token)
        }
        b.route("GET", "api/v3/communities/top-trending") { call ->
            val list = communities.values.filter { !it["isDeleted"].asBoolean }.sortedByDescending { it["membersCount"].asInt }
            val (slice, token) = b.page(list, call)
            communityResult(slice, call.userId, token)
        }
        b.route("GET", "api/v3/communities") { call ->
            val keyword = call.query("keyword").orEmpty()
            var list = communities.values.filter { community ->
                val id = community["communityId"].asString
                s(community, "displayName").orEmpty().contains(keyword, ignoreCase = true) &&
                        (call.query("categoryId") == null || call.query("categoryId") in list(community["categoryIds"])) &&
                        (call.queryBool("isDeleted") == null || community["isDeleted"].asBoolean == call.queryBool("isDeleted")) &&
                        when (call.query("filter")) {
                            "member" -> isMember(id, call.userId)
                            "notMember" -> !isMember(id, call.userId)
                            else -> true
                        }
            }
            list = when (call.query("sortBy")) {
                "displayName" -> list.sortedBy { s(it, "displayName").orEmpty() }
                "firstCreated" -> list
                else -> list.reversed()
            }
            val (slice, token) = b.page(list, call)
            communityResult(slice, call.userId, token)
        }
        b.route("GET", "api/v3/community-categories") { call ->
            var list = categories.values.filter { call.queryBool("isDeleted") == null || it["deleted"].asBoolean == call.queryBool("isDeleted") }
            list = when (call.query("sortBy")) {
                "name" -> list.sortedBy { it["name"].asString }
                "firstCreated" -> list
                else -> list.reversed()
            }
            val (slice, token) = b.page(list, call)
            obj("categories" to slice, "token" to token)
        }
    }

    private fun changeMembers(call: Backend.Call, change: (JsonObject) -> Unit): JsonObject {
        val id = call.path["communityId"]!!
        val changed = list(call.body["userIds"]).map { userId -> membership(id, userId).also(change) }
        changed.forEach { setMembership(id, it["userId"].asString, it["communityMembership"].asString) }
        return communityResult(listOf(community(id)), call.userId, memberships = changed)
    }

    private fun memberRoutes() {
        b.route("GET", "api/v3/communities/{communityId}/users") { call ->
            val id = call.path["communityId"]!!
            community(id)
            val search = call.query("search")
            val roles = call.queryList("roles[]")
            val filter = call.queryList("memberships[]").ifEmpty { listOf("member") }
            var list = members.values.filter { member ->
                member["communityId"].asString == id && member["communityMembership"].asString in filter &&
                        (roles.isEmpty() || list(member["roles"]).any { it in roles }) &&
                        (search == null || b.users[member["userId"].asString]?.get("displayName")?.asString.orEmpty().contains(search, ignoreCase = true))
            }
            if (call.query("sortBy") != "firstCreated" && search == null) list = list.reversed()
            val (slice, token) = b.page(list, call)
            communityResult(listOf(community(id)), call.userId, token, slice)
        }
        b.route("POST", "api/v3/communities/{communityId}/users") { call -> changeMembers(call) { it.addProperty("communityMembership", "member") } }
        b.route("DELETE", "api/v3/communities/{communityId}/users") { call -> changeMembers(call) { it.addProperty("communityMembership", "none") } }
        b.route("POST", "api/v4/communities/{communityId}/users/roles") { call ->
            changeMembers(call) { it.add("roles", arr((list(it["roles"]) + list(call.body["roles"])).distinct())) }
        }
        b.route("DELETE", "api/v4/communities/{communityId}/users/roles") { call ->
            changeMembers(call) { it.add("roles", arr(list(it["roles"]) - list(call.body["roles"]).toSet())) }
        }
        b.route("PUT", "api/v3/communities/{communityId}/users/ban") { call -> changeMembers(call) { it.addProperty("communityMembership", "banned") } }
        b.route("PUT", "api/v3/communities/{communityId}/users/unban") { call -> changeMembers(call) { it.addProperty("communityMembership", "none") } }
    }

    // posts

    fun post(id: String) = posts[id] ?: b.notFound("post")

    private fun reactionsOf(type: String, id: String) = reactions.filter { it["referenceType"].asString == type && it["referenceId"].asString == id }

    /**
     * The reaction counts of an object, and those of the user.
     */
    private fun withReactions(o: JsonObject, type: String, id: String, userId: String, countKey: String) = o.deepCopy().apply {
        val all = reactionsOf(type, id)
        add("reactions", obj(*all.groupingBy { it["reactionName"].asString }.eachCount().map { it.key to it.value }.toTypedArray()))
        addProperty(countKey, all.size)
        add("myReactions", arr(all.filter { it["userId"].asString == userId }.map { it["reactionName"].asString }))
    }

    private fun postView(post: JsonObject, userId: String) = withReactions(post, "post", post["postId"].asString, userId, "reactionCount").apply {
        addProperty("commentsCount", comments.values.count { c -> c["referenceId"].asString == post["postId"].asString && !c["isDeleted"].asBoolean })
    }

    fun postResult(list: List<JsonObject>, userId: String, token: JsonObject? = null): JsonObject {
        val children = list.flatMap { list(it["children"]) }.mapNotNull { posts[it] }
        val all = list + children
        val communityIds = all.filter { it["targetType"].asString == "community" }.map { it["targetId"].asString }.distinct()
        return obj("posts" to list.map { postView(it, userId) }, "children" to children.map { postView(it, userId) },
            "users" to b.usersOf(all.map { it["postedUserId"].asString } + all.flatMap { mentioned(it) }), "files" to all.mapNotNull { s(it["data"].asJsonObject, "fileId") }.mapNotNull { b.other.files[it] },
            "communities" to communityIds.mapNotNull { communities[it] }.map { communityView(it, userId) },
            "communityUsers" to communityIds.mapNotNull { members["$it/$userId"] },
            "feeds" to communityIds.flatMap { id -> listOf("published", "reviewing", "declined").map { feed(id, it) } },
            "polls" to all.mapNotNull { s(it["data"].asJsonObject, "pollId") }.mapNotNull { polls[it] }.map { pollView(it, userId) },
            "streams" to all.mapNotNull { s(it["data"].asJsonObject, "streamId") }.mapNotNull { b.other.streams[it] },
            "categories" to JsonArray(), "comments" to JsonArray(), "token" to token)
    }

    private fun mentioned(post: JsonObject) =
        post["mentionees"]?.takeIf { it.isJsonArray }?.asJsonArray.orEmpty().flatMap { list(it.asJsonObject["userIds"]) }

    private fun newPost(userId: String, targetType: String, targetId: String, dataType: String, data: JsonObject, feedType: String, parentId: String?): JsonObject {
        val id = b.newId("post")
        val path = if (targetType == "community") "${b.networkId}/community/$targetId/post/$id" else "${b.networkId}/user/$targetId/post/$id"
        return obj("postId" to id, "mid" to "m-$id", "path" to path, "targetType" to targetType, "targetId" to targetId, "parentPostId" to parentId,
            "postedUserId" to userId, "dataType" to dataType, "data" to data, "metadata" to JsonObject(), "sharedCount" to 0, "flagCount" to 0,
            "children" to JsonArray(), "deleted" to false, "feedType" to feedType, "feedId" to "$targetId/$feedType", "mentionees" to JsonArray(),
            "impression" to 0, "reach" to 0, "createdAt" to b.now(), "updatedAt" to b.now()).also { posts[id] = it }
    }

    private fun postRoutes() {
        b.route("POST", "api/v4/posts") { call ->
            val targetType = call.body["targetType"].asString
            val targetId = call.body["targetId"].asString
            var feedType = "published"
            if (targetType == "community") {
                if (!isMember(targetId, call.userId)) b.forbidden("not a member")
                val community = community(targetId)
                if (community["onlyAdminCanPost"].asBoolean && !isModerator(targetId, call.userId)) b.forbidden("only moderators post here")
                if (community["needApprovalOnPostCreation"].asBoolean && !isModerator(targetId, call.userId)) feedType = "reviewing"
            }
            val post = newPost(call.userId, targetType, targetId, s(call.body, "dataType") ?: "text", call.body["data"].asJsonObject, feedType, null)
            copy(call.body, post, "metadata", "mentionees")
            val children = call.body["attachments"]?.takeIf { it.isJsonArray }?.asJsonArray.orEmpty().map { attachment ->
                val a = attachment.asJsonObject
                newPost(call.userId, targetType, targetId, a["type"].asString, obj("fileId" to a["fileId"]), feedType, post["postId"].asString)["postId"].asString
            }
            post.add("children", arr(children))
            if (targetType == "community") community(targetId).addProperty("postsCount", posts.values.count { it["targetId"].asString == targetId && s(it, "parentPostId") == null })
            postResult(listOf(post), call.userId)
        }
        b.route("GET", "api/v4/posts") { call ->
            val feedTypes = call.queryList("feedType").ifEmpty { listOf("published") }
            val dataTypes = call.queryList("dataTypes")
            // Unless only parent posts are asked for, the posts of the given types are listed themselves, children included.
            val onlyParents = call.queryBool("matchingOnlyParentPost") != false
            var list = posts.values.filter { post ->
                post["targetType"].asString == call.query("targetType") && post["targetId"].asString == call.query("targetId") &&
                        (s(post, "parentPostId") == null || !onlyParents) && post["feedType"].asString in feedTypes &&
                        (call.queryBool("isDeleted") == null || post["deleted"].asBoolean == call.queryBool("isDeleted")) &&
                        (dataTypes.isEmpty() || if (onlyParents) list(post["children"]).mapNotNull { posts[it]?.get("dataType")?.asString }.any { it in dataTypes }
                        else post["dataType"].asString in dataTypes)
            }
            if (call.query("sortBy") != "firstCreated") list = list.reversed()
            val (slice, token) = b.page(list, call)
            postResult(slice, call.userId, token)
        }
        b.route("GET", "api/v3/posts/{postId}") { call ->
            val post = post(call.path["postId"]!!)
            if (post["deleted"].asBoolean && call.userId != post["postedUserId"].asString) b.notFound("post")
            postResult(listOf(post), call.userId)
        }
        b.route("GET", "api/v3/posts/list") { call -> postResult(call.queryList("postIds[]").mapNotNull { posts[it] }, call.userId) }
        b.route("PUT", "api/v4/posts/{postId}") { call ->
            val post = post(call.path["postId"]!!)
            if (post["postedUserId"].asString != call.userId) b.forbidden("not the author")
            copy(call.body, post, "data", "metadata", "mentionees")
            post.addProperty("editedAt", b.now())
            post.addProperty("updatedAt", b.now())
            postResult(listOf(post), call.userId)
        }
        b.route("DELETE", "api/v4/posts/{postId}") { call ->
            val id = call.path["postId"]!!
            val post = post(id)
            if (post["postedUserId"].asString != call.userId && !isModerator(post["targetId"].asString, call.userId)) b.forbidden("not the author")
            if (call.queryBool("permanent") == true) posts.remove(id) else post.addProperty("deleted", true)
            obj("isSuccess" to true)
        }
        b.route("POST", "api/v3/posts/{postId}/approve") { call -> review(call, "published") }
        b.route("POST", "api/v3/posts/{postId}/decline") { call -> review(call, "declined") }
        b.route("POST", "api/v3/posts/{postId}/flag") { call -> flagPost(call, true) }
        b.route("DELETE", "api/v3/posts/{postId}/unflag") { call -> flagPost(call, false) }
        b.route("GET", "api/v3/posts/{postId}/isflagbyme") { call -> obj("result" to b.flags.contains("post/${call.path["postId"]}/${call.userId}")) }
        b.route("GET", "api/v4/me/global-feeds") { call -> globalFeed(call) { list -> list.reversed() } }
        b.route("GET", "api/v5/me/global-feeds") { call -> globalFeed(call) { list -> list.sortedByDescending { reactionsOf("post", it["postId"].asString).size } } }
    }

    private fun review(call: Backend.Call, feedType: String): JsonObject {
        val post = post(call.path["postId"]!!)
        if (!isModerator(post["targetId"].asString, call.userId)) b.forbidden("not a moderator")
        (listOf(post) + list(post["children"]).mapNotNull { posts[it] }).forEach {
            it.addProperty("feedType", feedType)
            it.addProperty("feedId", "${it["targetId"].asString}/$feedType")
        }
        return postResult(listOf(post), call.userId)
    }

    private fun flagPost(call: Backend.Call, flag: Boolean): JsonObject {
        val post = post(call.path["postId"]!!)
        b.setFlag(post, "post/${post["postId"].asString}", call.userId, flag)
        return postResult(listOf(post), call.userId)
    }

    /**
     * The published posts of the user's communities, the user and the users they follow.
     */
    private fun globalFeed(call: Backend.Call, order: (List<JsonObject>) -> List<JsonObject>): JsonObject {
        val followed = b.other.followingsOf(call.userId) + call.userId
        val list = posts.values.filter { post ->
            s(post, "parentPostId") == null && !post["deleted"].asBoolean && post["feedType"].asString == "published" &&
                    if (post["targetType"].asString == "community") isMember(post["targetId"].asString, call.userId) else post["targetId"].asString in followed
        }
        val (slice, token) = b.page(order(list), call, "limit")
        return postResult(slice, call.userId, token)
    }

    // comments

    fun comment(id: String) = comments[id] ?: b.notFound("comment")

    private fun commentResult(list: List<JsonObject>, userId: String, token: JsonObject? = null) = obj(
        "comments" to list.map { c ->
            withReactions(c, "comment", c["commentId"].asString, userId, "reactionsCount").apply {
                addProperty("childrenNumber", comments.values.count { it.get("parentId")?.takeIf { p -> !p.isJsonNull }?.asString == c["commentId"].asString })
            }
        },
        "users" to b.usersOf(list.map { it["userId"].asString }), "files" to JsonArray(), "token" to token)

    private fun commentRoutes() {
        b.route("POST", "api/v3/comments") { call ->
            val referenceId = call.body["referenceId"].asString
            val post = if (call.body["referenceType"].asString == "post") post(referenceId) else null
            val id = s(call.body, "commentId") ?: b.newId("comment")
            val parentId = s(call.body, "parentId")
            val data = call.body["data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val attachments = call.body["attachments"]?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
            val comment = obj("commentId" to id, "path" to "${b.networkId}/post/$referenceId/comment/$id", "referenceType" to call.body["referenceType"],
                "referenceId" to referenceId, "targetType" to post?.get("targetType"), "targetId" to post?.get("targetId"), "userId" to call.userId, "parentId" to parentId, "rootId" to (parentId ?: id),
                "dataType" to "text", "dataTypes" to listOf("text").filter { data.size() > 0 } + attachments.map { it.asJsonObject["type"].asString },
                "data" to data, "attachments" to attachments, "metadata" to (call.body["metadata"]?.takeIf { it.isJsonObject } ?: JsonObject()),
                "flagCount" to 0, "isDeleted" to false, "segmentNumber" to comments.size + 1,
                "mentionees" to (call.body["mentionees"]?.takeIf { it.isJsonArray } ?: JsonArray()), "createdAt" to b.now(), "updatedAt" to b.now())
            comments[id] = comment
            commentResult(listOf(comment), call.userId)
        }
        b.route("PUT", "api/v3/comments/{commentId}") { call ->
            val comment = comment(call.path["commentId"]!!)
            if (comment["userId"].asString != call.userId) b.forbidden("not the author")
            copy(call.body, comment, "data", "attachments", "metadata", "mentionees")
            comment.addProperty("editedAt", b.now())
            comment.addProperty("updatedAt", b.now())
            commentResult(listOf(comment), call.userId)
        }
        b.route("DELETE", "api/v3/comments/{commentId}") { call ->
            val id = call.path["commentId"]!!
            val comment = comment(id)
            if (comment["userId"].asString != call.userId) b.forbidden("not the author")
            if (call.queryBool("permanent") == true) comments.remove(id) else comment.addProperty("isDeleted", true)
            obj("isSuccess" to true)
        }
        b.route("GET", "api/v3/comments/list") { call -> commentResult(call.queryList("commentIds[]").mapNotNull { comments[it] }, call.userId) }
        b.route("GET", "api/v3/comments") { call ->
            var list = comments.values.filter { comment ->
                comment["referenceId"].asString == call.query("referenceId") && comment["referenceType"].asString == call.query("referenceType") &&
                        (call.queryBool("filterByParentId") != true || s(comment, "parentId") == call.query("parentId")) &&
                        (call.queryBool("isDeleted") == null || comment["isDeleted"].asBoolean == call.queryBool("isDeleted"))
            }
            if (call.query("sortBy") != "firstCreated") list = list.reversed()
            val (slice, token) = b.page(list, call)
            commentResult(slice, call.userId, token)
        }
        b.route("POST", "api/v3/comments/{commentId}/flag") { call -> flagComment(call, true) }
        b.route("DELETE", "api/v3/comments/{commentId}/unflag") { call -> flagComment(call, false) }
        b.route("GET", "api/v3/comments/{commentId}/isflagbyme") { call -> obj("result" to b.flags.contains("comment/${call.path["commentId"]}/${call.userId}")) }
    }

    private fun flagComment(call: Backend.Call, flag: Boolean): JsonObject {
        val comment = comment(call.path["commentId"]!!)
        b.setFlag(comment, "comment/${comment["commentId"].asString}", call.userId, flag)
        return commentResult(listOf(comment), call.userId)
    }

    // polls

    private fun pollView(poll: JsonObject, userId: String) = poll.deepCopy().apply {
        val mine = votes[poll["pollId"].asString]?.get(userId).orEmpty()
        get("answers").asJsonArray.forEach { answer ->
            val id = answer.asJsonObject["id"].asString
            answer.asJsonObject.addProperty("voteCount", votes[poll["pollId"].asString]?.values?.count { id in it } ?: 0)
            answer.asJsonObject.addProperty("isVotedByUser", id in mine)
        }
        addProperty("isVoted", mine.isNotEmpty())
    }

    private fun pollOf(id: String) = polls[id]?.takeIf { !it["isDeleted"].asBoolean } ?: b.notFound("poll")

    private fun pollRoutes() {
        b.route("POST", "api/v3/polls") { call ->
            val id = b.newId("poll")
            val answers = call.body["answers"].asJsonArray.map { answer ->
                answer.asJsonObject.deepCopy().apply { addProperty("id", b.newId("answer")) }
            }
            val closedIn = call.body["closedIn"]?.takeIf { !it.isJsonNull }?.asLong
            polls[id] = obj("pollId" to id, "userId" to call.userId, "question" to call.body["question"], "answers" to answers,
                "answerType" to call.body["answerType"], "status" to "open", "isDeleted" to false,
                "closedAt" to java.time.Instant.now().plusMillis(closedIn ?: (30L * 24 * 3600 * 1000)).toString(), "createdAt" to b.now(), "updatedAt" to b.now())
            obj("polls" to listOf(pollView(polls[id]!!, call.userId)))
        }
        b.route("PUT", "api/v3/polls/{pollId}") { call ->
            val poll = pollOf(call.path["pollId"]!!)
            if (poll["userId"].asString != call.userId) b.forbidden("not the author")
            poll.addProperty("status", call.body["status"].asString)
            poll.addProperty("closedAt", b.now())
            poll.addProperty("updatedAt", b.now())
            obj("polls" to listOf(pollView(poll, call.userId)))
        }
        b.route("POST", "api/v3/polls/{pollId}/votes") { call ->
            val poll = pollOf(call.path["pollId"]!!)
            if (poll["status"].asString == "closed") b.forbidden("poll is closed")
            val answerIds = list(call.body["answerIds"])
            if (poll["answerType"].asString == "single" && answerIds.size > 1) throw Backend.HttpError(400, 400000, "one answer only")
            votes.getOrPut(poll["pollId"].asString) { mutableMapOf() }[call.userId] = answerIds
            poll.addProperty("updatedAt", b.now())
            obj("polls" to listOf(pollView(poll, call.userId)))
        }
        b.route("DELETE", "api/v3/polls/{pollId}") { call ->
            val poll = pollOf(call.path["pollId"]!!)
            if (poll["userId"].asString != call.userId) b.forbidden("not the author")
            poll.addProperty("isDeleted", true)
            obj("isSuccess" to true)
        }
    }

    // reactions

    private fun target(type: String, id: String): JsonObject = when (type) {
        "post" -> post(id)
        "comment" -> comment(id)
        "message" -> b.chat.messages[id] ?: b.notFound("message")
        else -> throw Backend.HttpError(400, 400000, "unknown reference type $type")
    }

    fun react(userId: String, type: String, id: String, name: String): String {
        target(type, id)
        if (reactionsOf(type, id).any { it["userId"].asString == userId && it["reactionName"].asString == name }) throw Backend.HttpError(400, 400000, "already reacted")
        val reaction = obj("reactionId" to b.newId("reaction"), "referenceType" to type, "referenceId" to id, "reactionName" to name,
            "userId" to userId, "createdAt" to b.now(), "updatedAt" to b.now())
        reactions += reaction
        if (type == "post") publishPostReaction(post(id), reaction, "post.addReaction")
        return reaction["reactionId"].asString
    }

    fun unreact(userId: String, type: String, id: String, name: String): String {
        val reaction = reactionsOf(type, id).firstOrNull { it["userId"].asString == userId && it["reactionName"].asString == name } ?: b.notFound("reaction")
        reactions -= reaction
        if (type == "post") publishPostReaction(post(id), reaction, "post.removeReaction")
        return reaction["reactionId"].asString
    }

    fun reactAs(userId: String, postId: String, name: String) = react(userId, "post", postId, name)

    fun unreactAs(userId: String, postId: String, name: String) = unreact(userId, "post", postId, name)

    private fun reactionRoutes() {
        b.route("POST", "api/v2/reactions") { call ->
            obj("addedId" to react(call.userId, call.body["referenceType"].asString, call.body["referenceId"].asString, call.body["reactionName"].asString))
        }
        b.route("DELETE", "api/v2/reactions") { call ->
            obj("removedId" to unreact(call.userId, call.body["referenceType"].asString, call.body["referenceId"].asString, call.body["reactionName"].asString))
        }
        b.route("GET", "api/v3/reactions") { call ->
            val type = call.query("referenceType")!!
            val id = call.query("referenceId")!!
            target(type, id)
            val list = reactionsOf(type, id).filter { call.query("reactionName") == null || it["reactionName"].asString == call.query("reactionName") }.reversed()
            val (slice, token) = b.page(list, call)
            obj("reactions" to listOf(obj("referenceId" to id, "referenceType" to type, "reactors" to slice)),
                "users" to b.usersOf(slice.map { it["userId"].asString }), "token" to token)
        }
    }

    /**
     * Tells the subscribers of the post about a reaction added to it or removed from it.
     */
    fun publishPostReaction(post: JsonObject, reaction: JsonObject, event: String) {
        val data = postResult(listOf(post), reaction["userId"].asString).apply { add("reactor", reaction) }
        b.broker.publish(post["path"].asString, event, data)
    }

    private fun JsonArray?.orEmpty(): JsonArray = this ?: JsonArray()
}
