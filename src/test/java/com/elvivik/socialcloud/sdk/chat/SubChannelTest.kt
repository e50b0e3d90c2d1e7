/*
 * Tests sub-channel creation, reading, renaming, deleting and paging through SubChannelRepository.
 * Each test starts with a new community channel named team. Its main sub-channel is read by the
 * channel's own id and carries the channel's name.
 */
package com.elvivik.socialcloud.sdk.chat

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.core.data.tombstone.TombstoneLocalDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class SubChannelTest : SdkTest() {

    private lateinit var channelId: String

    @Before
    fun channel() {
        channelId = AmityChatClient.newChannelRepository().createChannel("team").community().build().create().blockingGet().channelId
    }

    /**
     * Creates a sub-channel in the test channel and blocks for the backend's answer.
     */
    private fun create(name: String = "topic") = SubChannelRepository().createSubChannel(channelId, name).blockingGet()

    @Test
    fun msg1_createSubChannel() {
        val subChannel = create()
        assertEquals("topic", subChannel.name)
        assertEquals(channelId, subChannel.channelId)
    }

    @Test
    fun msg2_getSubChannel() {
        SubChannelRepository().fetchAndSave(channelId).blockingAwait()
        val subChannel = SubChannelRepository().observeFromCache(channelId).await()
        assertEquals("team", subChannel.name)
    }

    @Test
    fun msg3_renameSubChannel() {
        val id = create().subChannelId
        SubChannelRepository().updateSubChannel(id, "renamed").blockingAwait()
        // Reads from the cache, so the update must have saved the renamed row locally.
        assertEquals("renamed", SubChannelRepository().queryFromCache(id)?.name)
    }

    @Test
    fun msg4_deleteSubChannel() {
        val soft = create("soft").subChannelId
        // false is a soft delete: the row stays cached with isDeleted set. A hard delete instead
        // removes the row and leaves a SUB_CHANNEL tombstone.
        SubChannelRepository().deleteSubChannel(soft, false).blockingAwait()
        assertTrue(SubChannelRepository().queryFromCache(soft)!!.isDeleted)
        val hard = create("hard").subChannelId
        SubChannelRepository().deleteSubChannel(hard, true).blockingAwait()
        assertNull(SubChannelRepository().queryFromCache(hard))
        assertNotNull(TombstoneLocalDataStore().getTombstone(hard, com.syvavia.ekosdk.internal.TombstoneModelType.SUB_CHANNEL))
    }

    @Test
    fun msg5_pageSubChannels() {
        create("one")
        // Excluding the main sub-channel leaves only the one created here.
        val names = SubChannelRepository().getSubChannelPagingData(channelId, excludeMainSubChannel = true, isDeleted = false).items()
        assertEquals(listOf("one"), names.map { it.name })
    }
}
