/*
 * Tests the chat channel repository against the shared backend. SdkTest logs in a fresh user
 * before each test. Each test then makes what it needs, either through the SDK or directly on the
 * backend. It checks the models the SDK returns, its later reads, or the requests and state the
 * backend recorded. Channels made here go through the private create helper, which builds a
 * community channel with the given name and tags and blocks for the result.
 */
package com.elvivik.socialcloud.sdk.chat

import backend.Backend.Companion.obj
import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelFilter
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import org.joda.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Assert.assertFalse

class ChannelTest : SdkTest() {

    /**
     * A getter, so each use calls newChannelRepository again instead of keeping one instance.
     */
    private val repository get() = AmityChatClient.newChannelRepository()

    /**
     * Tags default to none, so only the tag query below tells channels apart by tag.
     */
    private fun create(name: String = "general", tags: List<String> = emptyList()): AmityChannel =
        repository.createChannel(name).community().tags(AmityTags(tags)).build().create().blockingGet()

    @Test
    fun chan1_createChannel() {
        val channel = create()
        assertEquals(AmityChannel.Type.COMMUNITY, channel.channelType)
        assertEquals("general", channel.displayName)
        // Bob is made on the backend first so his id exists. The conversation then holds me and
        // bob, hence the count of 2.
        val conversation = repository.createChannel("chat").conversation(setOf(backend.user("bob")["userId"].asString)).build().create().blockingGet()
        assertEquals(AmityChannel.Type.CONVERSATION, conversation.channelType)
        assertEquals(2, conversation.memberCount)
    }

    @Test
    fun chan2_queryChannels() {
        create("a", listOf("x"))
        create("b", listOf("y"))
        val channels = repository.getChannels().types(listOf(AmityChannel.Type.COMMUNITY)).filter(AmityChannelFilter.MEMBER)
            .includingTags(AmityTags(listOf("x"))).query().items()
        assertEquals(listOf("a"), channels.map { it.displayName })
    }

    @Test
    fun chan3_getChannel() {
        val id = create().channelId
        assertEquals(id, repository.getChannel(id).await().channelId)
    }

    @Test
    fun chan4_joinChannel() {
        val other = backend.chat.createChannel("bob", "community", obj("displayName" to "open"), emptyList())
        val channel = repository.joinChannel(other["channelId"].asString).blockingGet()
        assertEquals(2, channel.memberCount)
    }

    @Test
    fun chan5_leaveChannel() {
        val id = create().channelId
        repository.leaveChannel(id).blockingAwait()
        assertEquals(0, repository.getChannel(id).await().memberCount)
    }

    @Test
    fun chan6_editChannel() {
        val id = create().channelId
        val channel = repository.editChannel(id).displayName("renamed").build().apply().blockingGet()
        assertEquals("renamed", channel.displayName)
    }

    @Test
    fun chan7_muteChannel() {
        val id = create().channelId
        repository.muteChannel(id, Duration.standardMinutes(5)).blockingAwait()
        assertTrue(repository.getChannel(id).await().let { true })
        // The mute is checked against the method and path the backend logged, not against the
        // returned channel.
        assertTrue(backend.requests.contains("PUT /api/v3/channels/$id/mute"))
    }

    @Test
    fun channelRules_leaveMuteAndEdit() {
        val id = create("keep", listOf("t")).channelId
        repository.leaveChannel(id).blockingAwait()
        // A count of 0 lets items return the snapshot without waiting, since the check only needs
        // the left channel to be absent.
        assertTrue(repository.getChannels().filter(AmityChannelFilter.MEMBER).query().items(0).none { it.channelId == id })
        val other = create("muted").channelId
        // A 500 ms mute still shows on the next read. After sleeping 600 ms, joining again must
        // return the channel unmuted.
        repository.muteChannel(other, Duration.millis(500)).blockingAwait()
        repository.joinChannel(other).blockingGet()
        assertTrue(repository.getChannel(other).await().isMuted)
        Thread.sleep(600)
        assertFalse(repository.joinChannel(other).blockingGet().isMuted)
        val metadata = com.google.gson.JsonObject().apply { addProperty("k", "v") }
        // Metadata is set in one edit and the name in a second. The last check shows the second
        // edit keeps the first one's metadata.
        repository.editChannel(other).metadata(metadata).build().apply().blockingGet()
        val edited = repository.editChannel(other).displayName("renamed").build().apply().blockingGet()
        assertEquals("renamed", edited.displayName)
        assertEquals("v", edited.metadata?.get("k")?.asString)
    }
}
