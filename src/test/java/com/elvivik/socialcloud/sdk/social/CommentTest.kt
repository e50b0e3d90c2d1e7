/*
 * Covers comment creation, editing, deletion, paging, observation, flagging and the rules for
 * failed, reply and deleted comments. Before each test a text post is created on the user's own
 * feed, and every comment made through comment() attaches to that post. Comment bodies are JSON
 * objects with a single "text" property, and text() reads that property back from rawData for
 * comparison. Several tests observe a stream before changing data, so the later emission carrying
 * the change is captured.
 */
package com.elvivik.socialcloud.sdk.social

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.social.comment.latest.AmityLatestCommentQueryType
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentQueryType
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.post.create.TextPostCreateUseCase
import com.google.gson.JsonObject
import com.elvivik.socialcloud.sdk.social.domain.comment.getbyids.CommentGetByIdsUseCase
import com.syvavia.ekosdk.internal.usecase.comment.EditCommentUseCase
import com.syvavia.ekosdk.internal.usecase.comment.FlagCommentUseCase
import com.syvavia.ekosdk.internal.usecase.comment.ObserveSingleCommentUseCase
import com.elvivik.socialcloud.sdk.core.data.flag.FlagRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.elvivik.socialcloud.sdk.social.domain.post.PostGetUseCase
import com.syvavia.ekosdk.internal.data.UserDatabase
import java.util.concurrent.TimeUnit
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentDataTypeFilter
import com.syvavia.ekosdk.internal.keycreator.CommentKeyCreator
import org.junit.Assert.assertNotEquals

class CommentTest : SdkTest() {

    private lateinit var postId: String

    @Before
    fun post() {
        postId = TextPostCreateUseCase().execute("user", me, "post", null, null).blockingGet().postId
    }

    /**
     * Builds {"text": text}, the body shape that createComment is told to expect through its
     * data-type list listOf("text").
     */
    private fun data(text: String) = JsonObject().apply { addProperty("text", text) }

    /**
     * A null parentId makes a top-level comment, and passing another comment's id makes a reply,
     * as commentRules uses for "reply".
     */
    private fun comment(text: String, parentId: String? = null) =
        CommentRepository().createComment("post", postId, parentId, null, data(text), listOf("text"), null, null, null).blockingGet()

    /**
     * Returns null when rawData is null or has no "text" key.
     */
    private fun text(comment: AmityComment) = comment.rawData?.get("text")?.asString

    @Test
    fun cmt1_createComment() {
        val comment = comment("nice")
        assertEquals("nice", text(comment))
        // SYNCED means the create round-trip completed before blockingGet returned.
        assertEquals(AmityComment.State.SYNCED.stateName, comment.syncState)
        // A comment on a post in the user's own feed carries a USER target whose id is the feed
        // owner `me`, not the post id.
        assertEquals(me, (comment.target as AmityComment.Target.USER).targetId)
    }

    @Test
    fun cmt2_editComment() {
        val id = comment("typo").commentId
        assertEquals("fixed", text(EditCommentUseCase().execute(id, data("fixed"), null, null, null).blockingGet()))
    }

    @Test
    fun cmt3_deleteComment() {
        val id = comment("oops").commentId
        // A soft delete keeps the row with isDeleted set, while the hard delete below removes it,
        // so getComment returns null.
        CommentRepository().deleteComment(id, false).blockingAwait()
        assertTrue(CommentRepository().getComment(id)!!.isDeleted)
        val hard = comment("gone").commentId
        CommentRepository().deleteComment(hard, true).blockingAwait()
        assertNull(CommentRepository().getComment(hard))
    }

    @Test
    fun cmt4_pageComments() {
        comment("one")
        comment("two")
        // FIRST_CREATED returns the oldest comment first, so "one" comes before "two".
        val comments = AmityCommentQueryType().post(postId).sortBy(AmityCommentSortOption.FIRST_CREATED).build().query().items(2)
        assertEquals(listOf("one", "two"), comments.map { text(it) })
    }

    @Test
    fun cmt5_loadCommentsByHand() {
        // Sixteen comments, c0 to c15, are spread over two loads. The first load fills 15, hasMore
        // is still true, and the second load adds the last one. Because the sort is FIRST_CREATED,
        // the final item is c15.
        repeat(16) { comment("c$it") }
        val loader = AmityCommentQueryType().post(postId).sortBy(AmityCommentSortOption.FIRST_CREATED).build().loader()
        // Subscribing before the first load() captures every list the loader emits.
        val results = loader.getResult().test()
        loader.load().blockingAwait()
        eventually { results.values().lastOrNull()?.size == 15 }
        assertTrue(loader.hasMore())
        loader.load().blockingAwait()
        eventually { results.values().lastOrNull()?.size == 16 }
        assertEquals("c15", text(results.values().last().last()))
    }

    @Test
    fun cmt6_latestComment() {
        comment("old")
        comment("new")
        // The latest-comment query returns the most recently created comment, so "new" wins over
        // "old".
        assertEquals("new", text(AmityLatestCommentQueryType().post(postId).build().query().blockingGet()))
    }

    @Test
    fun cmt7_getCommentsByIds() {
        val ids = setOf(comment("a").commentId, comment("b").commentId)
        // The predicate waits past any emission that holds only one of the two comments.
        assertEquals(ids, CommentGetByIdsUseCase().execute(ids).await { it.size == 2 }.map { it.commentId }.toSet())
    }

    @Test
    fun cmt8_observeComment() {
        val id = comment("typo").commentId
        // The observer is attached before the edit, so a later value must carry "fixed".
        val comments = ObserveSingleCommentUseCase().execute(id).test()
        EditCommentUseCase().execute(id, data("fixed"), null, null, null).blockingGet()
        eventually { comments.values().lastOrNull()?.let { text(it) == "fixed" } }
        assertEquals(me, comments.values().last().user?.userId)
    }

    @Test
    fun cmt9_flagComment() {
        val id = comment("rude").commentId
        FlagCommentUseCase().execute(id).blockingAwait()
        assertTrue(FlagRepository().isCommentFlaggedByMe(id))
        CommentRepository().unflagComment(id).blockingAwait()
        assertFalse(FlagRepository().isCommentFlaggedByMe(id))
    }

    @Test
    fun commentRules_refusedRepliesAndCounts() {
        // Commenting on a post the backend does not know is rejected. The comment still stays in
        // the local database with state FAILED, which the following lines read back through the
        // DAO.
        val refused = CommentRepository().createComment("post", "no-such-post", null, null, data("x"), listOf("text"), null, null, null)
            .test().awaitDone(10, TimeUnit.SECONDS)
        refused.assertError { true }
        val failed = UserDatabase.get().commentDao().getLatestComments("post", "no-such-post").single()
        assertEquals(AmityComment.State.FAILED.stateName, failed.syncState)
        // The DELETE request count before and after shows that deleting a FAILED comment sends no
        // request to the server, yet it still removes the local copy.
        val deletes = backend.requests.count { it.startsWith("DELETE /api/v3/comments") }
        CommentRepository().deleteComment(failed.commentId, false).blockingAwait()
        assertEquals(deletes, backend.requests.count { it.startsWith("DELETE /api/v3/comments") })
        assertNull(CommentRepository().getComment(failed.commentId))
        val parent = comment("parent").commentId
        comment("reply", parent)
        comment("other")
        // Filtering by parentId returns only the reply, not the parent or the top-level "other".
        val replies = AmityCommentQueryType().post(postId).parentId(parent).build().query().items()
        assertEquals(listOf("reply"), replies.map { text(it) })
        // The post is fetched into the cache first so that PostGetUseCase can read it. Its
        // commentCount is expected to equal the number of comments the backend holds for this post
        // that are not marked deleted, counted after the soft delete.
        PostRepository().fetchAndSave(postId).blockingAwait()
        CommentRepository().deleteComment(parent, false).blockingAwait()
        assertEquals(backend.social.comments.values.count { it["referenceId"].asString == postId && !it["isDeleted"].asBoolean }, PostGetUseCase().execute(postId)!!.commentCount)
    }

    @Test
    fun commentRules_queriesApartInDeletedOrTypeFilterKeepTheirOwnPages() {
        // Builds the hash of a comment query key that differs only in the isDeleted flag and the
        // data-type filter.
        val key = { isDeleted: Boolean?, filter: AmityCommentDataTypeFilter? ->
            CommentKeyCreator(postId, "post", null, isDeleted, AmityCommentSortOption.LAST_CREATED, filter).toMap().hashCode()
        }
        // A null isDeleted and false must give different keys, and so must adding an IMAGE filter,
        // so these queries never share cached pages.
        assertNotEquals(key(null, null), key(false, null))
        assertNotEquals(key(null, null), key(null, AmityCommentDataTypeFilter.Any(listOf(AmityComment.DataType.IMAGE))))
    }
}
