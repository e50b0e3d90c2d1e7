/*
 * Tests unread counts and read markers at channel, sub-channel and message level, plus the
 * real-time topic for sub-channel markers. Before each test, a channel named team is created with
 * a new bob as a member. Bob sends messages straight to the backend, so they are unread for me.
 * The SDK also syncs markers in the background, which can overwrite a fetched value. Checks on
 * stored markers therefore poll with eventually, fetching again until the expected value appears.
 */
package com.elvivik.socialcloud.sdk.chat

import backend.Chat
import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.chat.data.marker.channel.ChannelMarkerRepository
import com.elvivik.socialcloud.sdk.chat.data.marker.message.MessageMarkerRepository
import com.elvivik.socialcloud.sdk.chat.data.marker.subchannel.SubChannelMarkerLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.marker.subchannel.SubChannelMarkerRepository
import com.elvivik.socialcloud.sdk.chat.domain.marker.reader.SubscribeToSubChannelMarkerTopicUseCase
import com.elvivik.socialcloud.sdk.chat.domain.marker.reader.UnsubscribeToSubChannelMarkerTopicUseCase
import com.elvivik.socialcloud.sdk.model.chat.message.MessageReadMembershipFilter
import com.syvavia.ekosdk.internal.usecase.message.GetMessageReadUsersUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class MarkerTest : SdkTest() {

    private lateinit var channelId: String
    private lateinit var bob: String

    @Before
    fun channel() {
        bob = backend.newId("bob")
        backend.user(bob)
        channelId = AmityChatClient.newChannelRepository().createChannel("team").community().userIds(listOf(bob)).build().create().blockingGet().channelId
    }

    /**
     * Returns the new message's id taken from the backend's answer.
     */
    private fun send(text: String) = backend.chat.sendMessage(bob, channelId, text)["messageId"].asString

    @Test
    fun mark1_fetchChannelMarker() {
        send("one")
        send("two")
        assertEquals(2, unreadAfterFetch(2))
    }

    @Test
    fun mark2_markChannelAsRead() {
        send("one")
        // Marking read before the fetch means the stored unread count should fall to 0.
        ChannelMarkerRepository().markChannelAsRead(channelId).blockingAwait()
        assertEquals(0, unreadAfterFetch(0))
    }

    @Test
    fun mark3_fetchSubChannelMarker() {
        send("one")
        // The background sync may store an older answer meanwhile; the fetch brings the newest back.
        eventually {
            SubChannelMarkerRepository().fetchSubChannelMarker(listOf(channelId)).blockingAwait()
            SubChannelMarkerLocalDataStore().getSubChannelMarker(channelId)?.lastSegment == 1
        }
        // Nothing has been read, so my read position is expected to stay at segment 0 while the
        // channel's last segment is 1.
        assertEquals(0, SubChannelMarkerLocalDataStore().getUserSubChannelMarker(channelId)?.readToSegment)
    }

    @Test
    fun mark4_messageMarkers() {
        val id = send("one")
        ChannelMarkerRepository().markChannelAsRead(channelId).blockingAwait()
        MessageMarkerRepository().fetchMessageMarker(listOf(id)).blockingAwait()
        assertEquals(2, MessageMarkerRepository().getReadCount(id))
        assertEquals(0, MessageMarkerRepository().getDeliveredCount(id))
    }

    @Test
    fun mark5_readUsers() {
        val id = send("one")
        val readers = GetMessageReadUsersUseCase().execute(id, listOf(MessageReadMembershipFilter.MEMBER)).items()
        assertEquals(listOf(bob), readers.map { it.userId })
    }

    @Test
    fun mark6_backgroundMarkerSync() {
        send("one")
        // No fetch is called here, so the marker can only arrive through the background sync.
        eventually { SubChannelMarkerLocalDataStore().getSubChannelMarker(channelId)?.lastSegment == 1 }
    }

    @Test
    fun mark7_subChannelMarkerTopic() {
        // Waits for the base net1 topic first, so the client is subscribed before the marker topic
        // is requested.
        awaitSubscribed("net1")
        // The channel id is passed as both channel and sub-channel id, matching the topic path
        // checked below.
        SubscribeToSubChannelMarkerTopicUseCase().execute(channelId, channelId).blockingAwait()
        awaitSubscribed("net1/marker/channel/$channelId/message/$channelId")
        UnsubscribeToSubChannelMarkerTopicUseCase().execute(channelId, channelId).blockingAwait()
        awaitSubscribed("net1/marker/channel/$channelId/message/$channelId", subscribed = false)
    }

    @Test
    fun unreadRules_newMessageRaisesAndReadClears() {
        assertEquals(0, unreadAfterFetch(0))
        send("one")
        assertEquals(1, unreadAfterFetch(1))
        // After marking read, only the later message counts, so unread goes back to 1, not 2.
        ChannelMarkerRepository().markChannelAsRead(channelId).blockingAwait()
        send("two")
        assertEquals(1, unreadAfterFetch(1))
    }

    @Test
    fun syncRules_followsHasMoreUntilDone() {
        // Adds Chat.PAGE sub-channels on top of the main one, so the markers span more than one
        // page and the sync must follow hasMore past the first.
        val subChannelIds = (1..Chat.PAGE).map { backend.chat.createSubChannel(me, channelId, "feed $it") }
        send("one")
        eventually { SubChannelMarkerLocalDataStore().getSubChannelMarker(channelId)?.lastSegment == 1 }
        // Every added sub-channel, including those past the first page, must have a stored marker.
        assertTrue(subChannelIds.all { SubChannelMarkerLocalDataStore().getSubChannelMarker(it) != null })
    }

    /**
     * The unread count once a fetch has stored the expected one; the background sync may store
     * an older answer in between.
     */
    private fun unreadAfterFetch(expected: Int): Int = eventually {
        ChannelMarkerRepository().fetchChannelMarker(listOf(channelId)).blockingAwait()
        // takeIf yields null for any other count, so eventually fetches again until the expected
        // value is stored.
        ChannelMarkerRepository().getChannelMarker(channelId)?.unreadCount?.takeIf { it == expected }
    }
}
