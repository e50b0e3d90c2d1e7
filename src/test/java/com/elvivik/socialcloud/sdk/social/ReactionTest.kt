/*
 * Tests reactions on a post from end to end. Before each test the current user makes a new text
 * post. Each test then adds or removes reactions through the SDK and checks both what the SDK
 * reports and what the backend has stored. The real-time tests first subscribe to the post's MQTT
 * topic. They then change reactions on the backend as another user and wait for the cached post's
 * reaction count to follow. The last test covers a repeated reaction, a name filter on the
 * reaction list, and a reaction to a post the backend no longer holds.
 */
package com.elvivik.socialcloud.sdk.social

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.elvivik.socialcloud.sdk.model.core.events.AmityPostEvents
import com.elvivik.socialcloud.sdk.model.core.events.AmityTopic
import com.elvivik.socialcloud.sdk.infra.mqtt.AmityMqttClient
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.elvivik.socialcloud.sdk.social.domain.post.PostGetUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.create.TextPostCreateUseCase
import com.syvavia.ekosdk.internal.usecase.post.ReactionPagingDataUseCase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class ReactionTest : SdkTest() {

    private lateinit var postId: String

    @Before
    fun post() {
        // Each test gets its own post, so the backend counts, filtered by this post id, ignore
        // reactions made by other tests.
        postId = TextPostCreateUseCase().execute("user", me, "post", null, null).blockingGet().postId
    }

    /**
     * Reads what the SDK holds as the current user's reaction names for the post, as opposed to
     * backend.social.reactions, which is the server's store.
     */
    private fun myReactions() = ReactionRepository().getMyReactions(AmityReactionReferenceType.POST, postId)

    @Test
    fun react1_addReaction() {
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, postId, "like").blockingAwait()
        assertEquals(listOf("like"), myReactions())
        assertEquals(1, backend.social.reactions.count { it["referenceId"].asString == postId })
    }

    @Test
    fun react2_removeReaction() {
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, postId, "like").blockingAwait()
        ReactionRepository().removeReaction(AmityReactionReferenceType.POST, postId, "like").blockingAwait()
        assertEquals(emptyList<String>(), myReactions())
        // Zero shows that the removal reached the server, not only the SDK's own list.
        assertEquals(0, backend.social.reactions.count { it["referenceId"].asString == postId })
    }

    @Test
    fun react3_pageReactions() {
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, postId, "like").blockingAwait()
        // A null name filter lists every reaction on the post; the last test passes "wow" in this
        // place instead.
        val reactions = ReactionPagingDataUseCase().execute(AmityReactionReferenceType.POST, postId, null).items()
        assertEquals(listOf(me to "like"), reactions.map { it.reactorId to it.reactionName })
    }

    /**
     * Waits for the network topic first, then subscribes to this post's topic and waits until the
     * broker has it, so events the backend sends afterwards reach the SDK.
     */
    private fun subscribeToPost() {
        awaitSubscribed("net1")
        AmityMqttClient.subscribe(AmityTopic.POST(PostGetUseCase().execute(postId)!!, AmityPostEvents.POST)).blockingAwait()
        awaitSubscribed("net1/user/$me/post/$postId")
    }

    @Test
    fun rt5_postReactionAdded() {
        subscribeToPost()
        // A new user made on the backend reacts directly there, not through the SDK, so the test
        // then waits for the cached post to show the change.
        backend.social.reactAs(backend.user(backend.newId("bob"))["userId"].asString, postId, "love")
        assertEquals(1, PostRepository().observeFromCache(postId).await { it.reactionCount == 1 }.reactionCount)
    }

    @Test
    fun rt6_postReactionRemoved() {
        subscribeToPost()
        val bob = backend.user(backend.newId("bob"))["userId"].asString
        backend.social.reactAs(bob, postId, "love")
        // Waiting for a count of 1 first matters: without it, the cached count of 0 from before
        // the reaction could satisfy the later wait for 0 at once.
        PostRepository().observeFromCache(postId).await { it.reactionCount == 1 }
        backend.social.unreactAs(bob, postId, "love")
        assertEquals(0, PostRepository().observeFromCache(postId).await { it.reactionCount == 0 }.reactionCount)
    }

    @Test
    fun reactionRules_rollbackNoDoubleAndNameFilter() {
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, postId, "like").blockingAwait()
        // The second identical "like" must not be stored again: with "wow" the backend holds two
        // reactions for the post, not three.
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, postId, "like").blockingAwait()
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, postId, "wow").blockingAwait()
        assertEquals(2, backend.social.reactions.count { it["referenceId"].asString == postId })
        assertEquals(listOf("wow"), ReactionPagingDataUseCase().execute(AmityReactionReferenceType.POST, postId, "wow").items().map { it.reactionName })
        // The post is removed straight from the backend's store, and nothing is sent to the SDK.
        backend.social.posts.remove(postId)
        // The test expects this call to complete without throwing, yet "sad" must not stay in the
        // SDK's list: only "like" and "wow" remain, compared as a set so order is ignored.
        ReactionRepository().addReaction(AmityReactionReferenceType.POST, postId, "sad").blockingAwait()
        assertEquals(setOf("like", "wow"), myReactions().toSet())
    }
}
