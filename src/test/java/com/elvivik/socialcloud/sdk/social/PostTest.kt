/*
 * Tests post creation for text, image, poll and live-stream data, plus reads, feeds, editing,
 * deletion, moderation and flags. textPost() posts on the user's own feed by default, and text()
 * reads the text of a post that must be a TEXT post. Posts written by other users are created on
 * the backend, and fetchAndSave pulls them into the local cache before PostGetUseCase reads them.
 * Later tests cover approval in communities that need review and hard deletes that leave a
 * tombstone.
 */
package com.elvivik.socialcloud.sdk.social

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityCommunityFeedSortOption
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityUserFeedSortOption
import com.elvivik.socialcloud.sdk.core.domain.file.ImageGetUseCase
import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.elvivik.socialcloud.sdk.social.data.poll.PollRepository
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.elvivik.socialcloud.sdk.social.domain.post.PostGetUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.PostsGetUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.create.ImagePostCreateUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.create.LiveStreamPostCreateUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.create.PollPostCreateUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.create.TextPostCreateUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.flag.IsPostFlaggedByMeUseCase
import com.syvavia.ekosdk.internal.usecase.post.FlagPostUseCase
import com.syvavia.ekosdk.internal.usecase.post.GetCommunityPostPagingDataUseCase
import com.syvavia.ekosdk.internal.usecase.post.GetGlobalFeedPagingDataUseCase
import com.syvavia.ekosdk.internal.usecase.post.GetGlobalFeedV5PagingDataUseCase
import com.syvavia.ekosdk.internal.usecase.post.GetUserPostPagingDataUseCase
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.elvivik.socialcloud.sdk.core.data.tombstone.TombstoneLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.syvavia.ekosdk.internal.TombstoneModelType
import java.util.concurrent.TimeUnit

class PostTest : SdkTest() {

    private fun textPost(text: String, targetType: String = "user", targetId: String = me) =
        TextPostCreateUseCase().execute(targetType, targetId, text, null, null).blockingGet()

    /**
     * Throws ClassCastException if the post's data is not TEXT.
     */
    private fun text(post: AmityPost) = (post.data as AmityPost.Data.TEXT).text

    /**
     * needApproval is passed straight to createCommunity, and post12 and the review rules depend
     * on it.
     */
    private fun community(needApproval: Boolean = false) =
        CommunityRepository().createCommunity("club", null, null, true, null, null, null, needApproval, false).blockingGet().communityId

    @Test
    fun post1_createTextPost() {
        val post = textPost("hello")
        assertEquals("hello", text(post))
        assertEquals(me, post.postedUser?.userId)
    }

    @Test
    fun post2_createImagePost() {
        // Registers a 10-byte PNG file on the backend and loads it as an image. The !! fails the
        // test if the image lookup returns null.
        val image = ImageGetUseCase().execute(backend.other.addFile("image", "a.png", "image/png", 10)["fileId"].asString)!!
        val post = ImagePostCreateUseCase().execute("user", me, listOf(image), "look", null, null).blockingGet()
        // The image is carried by the single child post, and the parent keeps the caption.
        val child = post.children.single()
        assertEquals(AmityPost.DataType.IMAGE, child.dataType)
        assertEquals(image.getFileId(), (child.data as AmityPost.Data.IMAGE).image?.getFileId())
    }

    @Test
    fun post3_createPollAndLiveStreamPosts() {
        val pollId = PollRepository().createPoll("lunch?", listOf(AmityPollAnswer.Data.TEXT("yes")), "single", null).blockingGet()
        val pollPost = PollPostCreateUseCase().execute("user", me, pollId, "vote", null, null).blockingGet()
        assertEquals(pollId, (pollPost.data as AmityPost.Data.POLL).pollId)
        // The stream exists only on the backend, and the post refers to it by id.
        val streamId = backend.other.addStream(me, "live")
        val streamPost = LiveStreamPostCreateUseCase().execute("user", me, streamId, "watch", null, null).blockingGet()
        assertEquals(streamId, (streamPost.data as AmityPost.Data.LIVE_STREAM).streamId)
    }

    @Test
    fun post4_getPost() {
        val bob = backend.user(backend.newId("bob"))["userId"].asString
        // The last argument holds the user ids to mention, and the post read back carries bob as
        // its single USER mentionee.
        val id = TextPostCreateUseCase().execute("user", me, "hello", null, listOf(bob)).blockingGet().postId
        PostRepository().fetchAndSave(id).blockingAwait()
        val post = PostGetUseCase().execute(id)!!
        assertEquals("hello", text(post))
        assertEquals(bob, (post.mentionees.single() as AmityMentionee.USER).user?.userId)
    }

    @Test
    fun post5_getPostsByIds() {
        val ids = listOf(textPost("a").postId, textPost("b").postId)
        // The predicate waits until both posts have been emitted.
        val posts = PostRepository().getPostByIds(ids).await { it.size == 2 }
        assertEquals(setOf("a", "b"), posts.map { text(it) }.toSet())
        assertEquals(2, PostsGetUseCase().execute(ids).size)
    }

    @Test
    fun post6_communityFeed() {
        val id = community()
        textPost("in club", "community", id)
        val posts = GetCommunityPostPagingDataUseCase().execute(id, AmityCommunityFeedSortOption.LAST_CREATED, false, AmityFeedType.PUBLISHED, emptyList()).items()
        assertEquals(listOf("in club"), posts.map { text(it) })
    }

    @Test
    fun post7_userFeed() {
        textPost("one")
        textPost("two")
        // LAST_CREATED lists the newest post first, so "two" comes before "one".
        val posts = GetUserPostPagingDataUseCase().execute(me, AmityUserFeedSortOption.LAST_CREATED, false, emptyList()).items(2)
        assertEquals(listOf("two", "one"), posts.map { text(it) })
        val image = ImageGetUseCase().execute(backend.other.addFile("image", "a.png", "image/png", 10)["fileId"].asString)!!
        ImagePostCreateUseCase().execute("user", me, listOf(image), "look", null, null).blockingGet()
        // The IMAGE filter returns only the image post, and its fileId matches the uploaded file.
        val images = GetUserPostPagingDataUseCase().execute(me, AmityUserFeedSortOption.LAST_CREATED, false, listOf(AmityPost.DataType.IMAGE)).items()
        assertEquals(listOf(image.getFileId()), images.map { (it.data as AmityPost.Data.IMAGE).fileId })
    }

    @Test
    fun post8_globalFeed() {
        textPost("mine")
        assertEquals(listOf("mine"), GetGlobalFeedPagingDataUseCase().execute().items().map { text(it) })
    }

    @Test
    fun post9_customRankingGlobalFeed() {
        textPost("mine")
        assertEquals(listOf("mine"), GetGlobalFeedV5PagingDataUseCase().execute().items().map { text(it) })
    }

    @Test
    fun post10_editPost() {
        val id = textPost("draft").postId
        PostRepository().editPost(id, JsonObject().apply { addProperty("text", "final") }, null, null, null).blockingAwait()
        assertEquals("final", text(PostGetUseCase().execute(id)!!))
    }

    @Test
    fun post11_deletePost() {
        val soft = textPost("soft").postId
        PostRepository().deletePost(soft, false).blockingAwait()
        // A soft delete keeps the post with isDeleted set, while a hard delete leaves nothing in
        // the cache.
        assertTrue(PostGetUseCase().execute(soft)!!.isDeleted)
        val hard = textPost("hard").postId
        PostRepository().deletePost(hard, true).blockingAwait()
        assertNull(PostRepository().queryFromCache(hard))
    }

    @Test
    fun post12_approveAndDeclinePosts() {
        val id = community(needApproval = true)
        val bob = backend.newId("bob")
        backend.user(bob)
        // Bob is made a member so he can post in a community that needs approval.
        backend.social.setMember(id, bob)
        val first = backend.social.postAs(bob, id, "first")
        val second = backend.social.postAs(bob, id, "second")
        // Bob's posts are fetched into the cache so the approve and decline results can be read
        // locally.
        PostRepository().fetchAndSave(first).blockingAwait()
        PostRepository().fetchAndSave(second).blockingAwait()
        PostRepository().approvePost(first).blockingAwait()
        PostRepository().declinePost(second).blockingAwait()
        // Approving moves a post to PUBLISHED, and declining moves it to DECLINED.
        assertEquals(AmityFeedType.PUBLISHED, PostGetUseCase().execute(first)!!.readFeedType)
        assertEquals(AmityFeedType.DECLINED, PostGetUseCase().execute(second)!!.readFeedType)
    }

    @Test
    fun post13_flagPost() {
        val id = textPost("spam").postId
        FlagPostUseCase().execute(id).blockingAwait()
        assertTrue(IsPostFlaggedByMeUseCase().execute(id))
        PostRepository().unFlagPost(id).blockingAwait()
        assertFalse(IsPostFlaggedByMeUseCase().execute(id))
    }

    @Test
    fun reviewRules_failedApprovalRollsBack() {
        val bob = backend.user(backend.newId("bob"))["userId"].asString
        val clubOfBob = backend.social.createCommunityAs(bob, "strict")
        backend.social.communities[clubOfBob]!!.addProperty("needApprovalOnPostCreation", true)
        backend.social.setMember(clubOfBob, me)
        val mine = textPost("please", "community", clubOfBob)
        // My post in bob's strict community starts in REVIEWING.
        assertEquals(AmityFeedType.REVIEWING, mine.readFeedType)
        // The approve result is not checked, but afterwards the cached post reads NONE.
        PostRepository().approvePost(mine.postId).test().awaitDone(10, TimeUnit.SECONDS)
        assertEquals(AmityFeedType.NONE, PostGetUseCase().execute(mine.postId)!!.readFeedType)
        val id = community(needApproval = true)
        val other = backend.social.postAs(bob.also { backend.social.setMember(id, it) }, id, "gone")
        PostRepository().fetchAndSave(other).blockingAwait()
        // Removing the post from the backend makes approval fail. The cached post must still read
        // REVIEWING, so no local change is kept after the failure.
        backend.social.posts.remove(other)
        PostRepository().approvePost(other).test().awaitDone(10, TimeUnit.SECONDS).assertError { true }
        assertEquals(AmityFeedType.REVIEWING, PostGetUseCase().execute(other)!!.readFeedType)
    }

    @Test
    fun deleteAndFeedRules() {
        val hard = textPost("hard").postId
        PostRepository().deletePost(hard, true).blockingAwait()
        // A hard delete records a tombstone for the post with the ITEM_NOT_FOUND code.
        assertEquals(AmityError.ITEM_NOT_FOUND.code, TombstoneLocalDataStore().getTombstone(hard, TombstoneModelType.POST)?.errorCode)
        // Posts n1 to n25 are created in order. Requesting 25 items newest first must return n25
        // down to n1, which is the reversed creation list.
        val texts = (1..25).map { "n$it" }.onEach { textPost(it) }
        val feed = GetUserPostPagingDataUseCase().execute(me, AmityUserFeedSortOption.LAST_CREATED, false, emptyList()).items(25)
        assertEquals(texts.reversed(), feed.map { text(it) }.take(25))
    }
}
