/*
 * Tests message paging, tag filters, latest-message and by-hand queries, real-time message events
 * and message previews. Each test starts with a community channel named team that contains a new
 * bob. Bob sends messages straight to the backend. Paging goes through
 * GetMessagePagingDataUseCase, newest first. Real-time tests first wait for the smartfeed messages
 * topic subscription, so events are not sent before the client listens. Preview checks poll, since
 * previews change as events arrive.
 */
package com.elvivik.socialcloud.sdk.chat

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.message.preview.MessagePreviewRepository
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.chat.domain.message.preview.MessagePreviewGetUseCase
import com.elvivik.socialcloud.sdk.core.data.settings.network.NetworkSettingsRepository
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.usecase.message.GetLatestMessageUseCase
import com.syvavia.ekosdk.internal.usecase.message.GetMessagePagingDataUseCase
import com.syvavia.ekosdk.internal.usecase.message.MessageManualQueryUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

class MessageTest : SdkTest() {

    private lateinit var channelId: String
    private lateinit var bob: String

    @Before
    fun channel() {
        bob = backend.newId("bob")
        backend.user(bob)
        channelId = AmityChatClient.newChannelRepository().createChannel("team").community().userIds(listOf(bob)).build().create().blockingGet().channelId
    }

    private fun send(text: String) = backend.chat.sendMessage(bob, channelId, text)["messageId"].asString

    /**
     * Pages the channel's messages newest first, with only the include tags varied. count sets how
     * many items to wait for.
     */
    private fun page(tags: AmityTags = AmityTags(), count: Int = 2): List<AmityMessage> = GetMessagePagingDataUseCase().execute(
        channelId, null, tags, AmityTags(), false, null, AmityMessageQuerySortOption.LAST_CREATED, null, null
    ).items(count)

    /**
     * The cast fails for any message that is not text.
     */
    private fun text(message: AmityMessage) = (message.data as AmityMessage.Data.TEXT).text

    @Test
    fun msg6_pageMessages() {
        send("one")
        send("two")
        val messages = page()
        // LAST_CREATED puts the later message first.
        assertEquals(listOf("two", "one"), messages.map { text(it) })
        assertEquals(bob, messages[0].user?.userId)
        // Read and delivered counts of 1 are what the test expects for bob's newest message.
        assertEquals(1, messages[0].readCount)
        assertEquals(1, messages[0].deliveredCount)
    }

    @Test
    fun msg6_tagFilterFindsMessageOnFirstFetch() {
        send("one")
        backend.chat.sendMessage(bob, channelId, "tagged", listOf("news"))
        // Waits for a single item, so the first loaded page must already hold only the tagged
        // message.
        assertEquals(listOf("tagged"), page(AmityTags(listOf("news")), 1).map { text(it) })
    }

    @Test
    fun msg7_latestMessage() {
        send("one")
        val last = send("two")
        // Pages first so both messages have loaded before the latest one is asked for.
        page()
        assertEquals(last, GetLatestMessageUseCase().execute(channelId, null).await().messageId)
    }

    @Test
    fun msg8_queryMessagesByHand() {
        send("one")
        val ids = listOf(send("two"))
        page()
        // Awaits an emission with 2 messages and expects FIRST_CREATED to give the older one
        // first.
        val messages = MessageManualQueryUseCase().execute(channelId, null, false, false, AmityTags(), AmityTags(), null, ids,
            AmityMessageQuerySortOption.FIRST_CREATED, false).await { it.size == 2 }
        assertEquals(listOf("one", "two"), messages.map { text(it) })
    }

    @Test
    fun msg9_realTimeMessage() {
        awaitSubscribed("net1/smartfeed/$me/messages")
        val id = send("live")
        // Nothing was paged here, so the message can only arrive through the real-time event.
        val message = GetLatestMessageUseCase().execute(channelId, null).await { it.messageId == id }
        assertEquals("live", text(message))
    }

    @Test
    fun msg10_messagePreview() {
        awaitSubscribed("net1/smartfeed/$me/messages")
        val id = send("hello")
        // eventually retries while the preview lookup returns null.
        val preview = eventually { MessagePreviewGetUseCase().execute(id) }
        assertEquals(bob, preview.user?.userId)
        assertEquals(channelId, preview.subChannelId)
    }

    @Test
    fun msg11_previewFollowsNewMessages() {
        awaitSubscribed("net1/smartfeed/$me/messages")
        // Saves the main sub-channel first, so there is a cached sub-channel whose preview id the
        // events can update.
        SubChannelRepository().fetchAndSave(channelId).blockingAwait()
        send("first")
        val second = send("second")
        eventually { MessagePreviewRepository().getMessagePreviewBySubChannelId(channelId)?.messagePreviewId == second }
        // Both the preview store and the cached sub-channel must end up pointing at the second
        // message.
        assertEquals(second, eventually { SubChannelRepository().queryFromCache(channelId)?.messagePreviewId?.takeIf { it == second } })
    }

    @Test
    fun previewRules_deletedMessageKeptOrClearedBySetting() {
        awaitSubscribed("net1/smartfeed/$me/messages")
        val previews = MessagePreviewRepository()
        val one = send("one")
        eventually { previews.getMessagePreviewBySubChannelId(channelId)?.messagePreviewId == one }
        backend.chat.deleteMessage(one)
        // With the include-deleted setting, the deleted message stays as the preview, flagged
        // deleted.
        assertEquals(one, eventually { previews.getMessagePreviewBySubChannelId(channelId)?.takeIf { it.isDeleted } }.messagePreviewId)
        try {
            backend.chatSettings.addProperty("messagePreviewSetting", "message-preview-not-include-deleted")
            // Refetches chat settings so the SDK takes the changed backend setting. After that,
            // the deleted preview must be cleared.
            NetworkSettingsRepository().getChatSettings().blockingAwait()
            eventually { previews.getMessagePreviewBySubChannelId(channelId) == null }
            val two = send("two")
            eventually { previews.getMessagePreviewBySubChannelId(channelId)?.messagePreviewId == two }
            backend.chat.deleteMessage(two)
            eventually { previews.getMessagePreviewBySubChannelId(channelId) == null }
        } finally {
            // Restores the setting in finally, because the backend is shared by every later test.
            backend.chatSettings.addProperty("messagePreviewSetting", "message-preview-include-deleted")
        }
    }

    @Test
    fun messageEventRules_unknownSubChannelNotMade() {
        awaitSubscribed("net1/smartfeed/$me/messages")
        // A channel made only on the backend and never fetched by the SDK, with me as a member.
        val other = backend.chat.createChannel(bob, "community", com.google.gson.JsonObject(), listOf(me))["channelId"].asString
        val id = backend.chat.sendMessage(bob, other, "hi")["messageId"].asString
        eventually { MessagePreviewRepository().getMessagePreviewBySubChannelId(other)?.messagePreviewId == id }
        // The event stores a preview but must create neither a cached sub-channel nor a local
        // channel.
        assertNull(SubChannelRepository().queryFromCache(other))
        assertNull(ChannelLocalDataStore().getChannel(other))
    }
}
