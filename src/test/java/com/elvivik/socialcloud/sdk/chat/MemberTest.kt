/*
 * Tests channel membership and moderation: reading my membership, listing, searching, adding and
 * removing members, roles, bans and mutes. Each test creates a community channel named team
 * holding only me. It also makes a new bob on the backend with display name Bobby and adds him
 * where needed. Results are checked through SDK member queries, channel reads, the backend's
 * stored member records keyed channelId/userId, or the local message database.
 */
package com.elvivik.socialcloud.sdk.chat

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipFilter
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import org.joda.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.usecase.message.GetMessagePagingDataUseCase
import com.syvavia.ekosdk.internal.data.UserDatabase

class MemberTest : SdkTest() {

    private val repository get() = AmityChatClient.newChannelRepository()
    private lateinit var channelId: String
    private lateinit var bob: String

    @Before
    fun channel() {
        bob = backend.newId("bob")
        // The display name Bobby is what the search for bobb must match.
        backend.user(bob, "Bobby")
        channelId = repository.createChannel("team").community().build().create().blockingGet().channelId
    }

    /**
     * Defaults mean no filtering: all memberships and no role limit. items waits for at least one
     * member.
     */
    private fun members(filter: AmityChannelMembershipFilter = AmityChannelMembershipFilter.ALL, roles: List<String> = emptyList()) =
        repository.membership(channelId).getMembers().filter(filter).roles(roles).build().query().items()

    @Test
    fun cmem1_myMembership() {
        val member = repository.membership(channelId).getMyMembership().await()
        assertEquals(AmityMembershipType.MEMBER, member.membership)
        assertEquals("Me", member.user?.displayName)
    }

    @Test
    fun cmem2_queryMembers() {
        repository.membership(channelId).addMembers(listOf(bob)).blockingAwait()
        // items(2) waits until both me and bob have loaded. The ids are compared as sets so order
        // does not matter.
        assertEquals(setOf(me, bob), repository.membership(channelId).getMembers().build().query().items(2).map { it.userId }.toSet())
    }

    @Test
    fun cmem3_searchMembers() {
        repository.membership(channelId).addMembers(listOf(bob)).blockingAwait()
        val found = repository.membership(channelId).searchMembers("bobb").build().query().items()
        assertEquals(listOf(bob), found.map { it.userId })
    }

    @Test
    fun cmem4_addAndRemoveMembers() {
        val participation = repository.membership(channelId)
        participation.addMembers(listOf(bob)).blockingAwait()
        assertEquals(2, repository.getChannel(channelId).await().memberCount)
        participation.removeMembers(listOf(bob)).blockingAwait()
        // The channel read can first give the earlier count of 2, so await waits for an emission
        // showing 1.
        assertEquals(1, repository.getChannel(channelId).await { it.memberCount == 1 }.memberCount)
    }

    @Test
    fun cmem5_assignAndRemoveRole() {
        repository.membership(channelId).addMembers(listOf(bob)).blockingAwait()
        repository.moderation(channelId).addRole("helper", listOf(bob)).blockingAwait()
        assertEquals(listOf(bob), members(roles = listOf("helper")).map { it.userId })
        repository.moderation(channelId).removeRole("helper", listOf(bob)).blockingAwait()
        // Role removal is checked on the backend's stored member record, whose roles array must
        // end up empty.
        assertTrue(backend.chat.members["$channelId/$bob"]!!["roles"].asJsonArray.isEmpty)
    }

    @Test
    fun cmem6_banAndUnban() {
        repository.membership(channelId).addMembers(listOf(bob)).blockingAwait()
        repository.moderation(channelId).banMembers(listOf(bob)).blockingAwait()
        assertEquals(listOf(bob), members(AmityChannelMembershipFilter.BANNED).map { it.userId })
        repository.moderation(channelId).unbanMembers(listOf(bob)).blockingAwait()
        // After unban, the backend record is expected to show membership none rather than member.
        assertEquals("none", backend.chat.members["$channelId/$bob"]!!["membership"].asString)
    }

    @Test
    fun cmem7_muteAndUnmuteMembers() {
        repository.membership(channelId).addMembers(listOf(bob)).blockingAwait()
        repository.moderation(channelId).muteMembers(Duration.standardMinutes(1), listOf(bob)).blockingAwait()
        assertEquals(listOf(bob), members(AmityChannelMembershipFilter.MUTED).map { it.userId })
        repository.moderation(channelId).unmuteMembers(listOf(bob)).blockingAwait()
        // Unmute is checked on the backend's stored isMuted flag.
        assertEquals(false, backend.chat.members["$channelId/$bob"]!!["isMuted"].asBoolean)
    }

    @Test
    fun cmem6_banMarksMemberBannedAndTheirMessagesDeleted() {
        val carol = backend.user(backend.newId("carol"))["userId"].asString
        repository.membership(channelId).addMembers(listOf(bob, carol)).blockingAwait()
        val bobs = backend.chat.sendMessage(bob, channelId, "one")["messageId"].asString
        val carols = backend.chat.sendMessage(carol, channelId, "two")["messageId"].asString
        // Loads both messages and the member list into the SDK first, so the checks after the ban
        // read local rows.
        GetMessagePagingDataUseCase().execute(channelId, null, AmityTags(), AmityTags(), false, null, AmityMessageQuerySortOption.LAST_CREATED, null, null).items(2)
        members()
        repository.moderation(channelId).banMembers(listOf(bob)).blockingAwait()
        // The first member emitted from the local store must already show bob as banned.
        assertEquals(AmityMembershipType.BANNED, ChannelMembershipRepository().observeChannelMember(channelId, bob).await().membership)
        // Bob's message must be marked deleted locally after his ban, while carol's message stays
        // undeleted.
        assertTrue(UserDatabase.get().messageDao().getByMessageIdNow(bobs).isDeleted)
        assertFalse(UserDatabase.get().messageDao().getByMessageIdNow(carols).isDeleted)
    }
}
