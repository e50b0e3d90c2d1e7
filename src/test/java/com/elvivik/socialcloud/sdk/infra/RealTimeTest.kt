/*
 * Checks the real-time layer against the test backend for the user `me` on network "net1". One
 * group of tests compares the strings that AmityTopic generators build. Another checks which
 * topics the broker reports after connecting, subscribing and unsubscribing. The sub-channel tests
 * change data on the backend directly, so only a pushed event can bring the change into the local
 * cache. The last checks that logout removes the client from the broker's connected set.
 */
package com.elvivik.socialcloud.sdk.infra

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.infra.mqtt.AmityMqttClient
import com.elvivik.socialcloud.sdk.model.core.events.AmityFollowEvents
import com.elvivik.socialcloud.sdk.model.core.events.AmityTopic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import com.elvivik.socialcloud.sdk.model.core.events.AmityPostEvents
import com.elvivik.socialcloud.sdk.model.core.events.AmityCommunityEvents

class RealTimeTest : SdkTest() {

    @Test
    fun rt1_connectAndSubscribe() {
        awaitSubscribed("net1/smartfeed/$me/messages")
        awaitSubscribed("net1")
    }

    @Test
    fun rt2_topicNames() {
        assertEquals("net1/smartfeed/$me/channels", AmityTopic.SMART_CHANNEL().generateTopic().blockingGet())
        // MY_FOLLOWERS puts "m-" plus the user id in the first membership segment, while
        // MY_FOLLOWINGS (see rt3) puts it in the second. For a user "u1" this gives
        // "net1/membership/m-u1/+/+".
        assertEquals("net1/membership/m-$me/+/+", AmityTopic.FOLLOW(AmityFollowEvents.MY_FOLLOWERS).generateTopic().blockingGet())
        // The second argument "c" lands in the channel segment and the first argument "s" in the
        // trailing message segment, so swapping them changes the topic.
        assertEquals("net1/marker/channel/c/message/s", AmityTopic.SUB_CHANNEL_MARKER("s", "c").generateTopic().blockingGet())
    }

    @Test
    fun rt3_subscribeAndUnsubscribe() {
        // Waiting for the network topic first means the explicit subscribe below runs on an
        // already connected client.
        awaitSubscribed("net1")
        val topic = AmityTopic.FOLLOW(AmityFollowEvents.MY_FOLLOWINGS)
        AmityMqttClient.subscribe(topic).blockingAwait()
        awaitSubscribed("net1/membership/+/m-$me/+")
        AmityMqttClient.unsubscribe(topic).blockingAwait()
        // With subscribed = false the wait succeeds only once the broker no longer lists the
        // followings topic.
        awaitSubscribed("net1/membership/+/m-$me/+", subscribed = false)
    }

    /**
     * Creates a second user and a community channel with that user as a member. It then waits
     * until the message-feed smart topic is subscribed, so events pushed later are not sent before
     * the client listens. Returns the user id and the channel id.
     */
    private fun subChannelByBob(): Pair<String, String> {
        val bob = backend.newId("bob")
        backend.user(bob)
        val channelId = AmityChatClient.newChannelRepository().createChannel("team").community().userIds(listOf(bob)).build().create().blockingGet().channelId
        awaitSubscribed("net1/smartfeed/$me/messagefeeds")
        return bob to channelId
    }

    @Test
    fun rt7_subChannelCreated() {
        val (bob, channelId) = subChannelByBob()
        // The sub-channel is created on the backend as bob, not through the SDK, so the cache
        // lookup can only succeed through a real-time event.
        val id = backend.chat.createSubChannel(bob, channelId, "news")
        assertEquals("news", eventually { SubChannelRepository().queryFromCache(id) }.name)
    }

    @Test
    fun rt8_subChannelDeleted() {
        val (bob, channelId) = subChannelByBob()
        val id = backend.chat.createSubChannel(bob, channelId, "news")
        eventually { SubChannelRepository().queryFromCache(id) }
        // A hard delete is expected to remove the cached row, not merely mark it, so the wait is
        // for a null result.
        backend.chat.deleteSubChannel(id, hard = true)
        eventually { SubChannelRepository().queryFromCache(id) == null }
        assertNull(SubChannelRepository().queryFromCache(id))
    }

    @Test
    fun rt1_disconnectAtLogout() {
        // The broker tracks clients by "m-" plus the user id, the same form used in membership
        // topics.
        eventually { "m-$me" in backend.broker.connected }
        com.elvivik.socialcloud.sdk.api.core.AmityCoreClient.logout().blockingAwait()
        eventually { "m-$me" !in backend.broker.connected }
    }

    @Test
    fun rt2_topicOfEachGenerator() {
        val post = com.elvivik.socialcloud.sdk.social.domain.post.create.TextPostCreateUseCase().execute("user", me, "p", null, null).blockingGet()
        // A post comment topic ends in the single-level wildcard "+", while the community topic
        // below ends in the multi-level wildcard "#".
        assertEquals("net1/user/$me/post/${post.postId}/comment/+", AmityTopic.POST(post, AmityPostEvents.COMMENTS).generateTopic().blockingGet())
        val community = com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository().createCommunity("c", null, null, true, null, null, null, false, false).blockingGet()
        assertEquals("net1/community/${community.communityId}/post/#", AmityTopic.COMMUNITY(community, AmityCommunityEvents.POSTS_AND_COMMENTS).generateTopic().blockingGet())
        assertEquals("net1", AmityTopic.NETWORK().generateTopic().blockingGet())
        assertEquals("net1/smartfeed/$me/messagefeeds", AmityTopic.SMART_MESSAGE_FEED().generateTopic().blockingGet())
        assertEquals("net1/smartfeed/$me/messages", AmityTopic.SMART_MESSAGE().generateTopic().blockingGet())
    }
}
