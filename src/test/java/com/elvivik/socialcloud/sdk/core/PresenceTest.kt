/*
 * Tests user presence, channel presence, the online-users snapshot, and the presence setting with
 * heartbeats. Before each test, two fresh users are made, and only one gets a heartbeat in the
 * backend. The tests expect a user to count as online only with a recent heartbeat. The last test
 * adds a stale heartbeat, turns the setting off, and pages a crowd of online users to check the
 * snapshot's end and its lack of duplicates.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.core.data.presence.PresenceRepository
import com.elvivik.socialcloud.sdk.model.core.presence.AmityChannelPresence
import com.elvivik.socialcloud.sdk.model.core.presence.AmityOnlineUsersSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class PresenceTest : SdkTest() {

    private lateinit var online: String
    private lateinit var offline: String

    @Before
    fun users() {
        online = backend.user(backend.newId("on"))["userId"].asString
        offline = backend.user(backend.newId("off"))["userId"].asString
        // Only this user sends a heartbeat, so the other user must read as offline.
        backend.other.heartbeat(online)
    }

    @Test
    fun presence1_userPresence() {
        // Keyed by user id, so the checks do not depend on the order the backend returns.
        val presences = PresenceRepository().getUserPresences(listOf(online, offline)).blockingGet().associateBy { it.userId }
        assertTrue(presences[online]!!.isOnline())
        assertFalse(presences[offline]!!.isOnline())
        assertTrue(PresenceRepository().getUserPresence(online)!!.isOnline())
    }

    @Test
    fun presence2_channelPresence() {
        val presences = PresenceRepository().getUserPresences(listOf(me, online)).blockingGet()
        // A channel is online if any member is. Filtering out the online user leaves only the
        // current user, who sent no heartbeat in this test, so the result turns false.
        assertTrue(AmityChannelPresence("c", presences).isAnyMemberOnline())
        assertFalse(AmityChannelPresence("c", presences.filter { it.userId != online }).isAnyMemberOnline())
    }

    @Test
    fun presence3_onlineUsers() {
        val snapshot = AmityOnlineUsersSnapshot.create().blockingGet()
        // Loads every page before checking, so the online user counts wherever it is placed.
        while (snapshot.canLoadMore()) snapshot.loadMore().blockingAwait()
        assertTrue(snapshot.users.any { it.userId == online })
        // The reported count must equal the length of the full online list.
        assertEquals(PresenceRepository().getOnlineUsersCount().blockingGet(), PresenceRepository().getOnlineUsers().blockingGet().size)
    }

    @Test
    fun presence4_settingsAndHeartbeat() {
        // The setting is turned on before the heartbeat, and the current user then reads as
        // online.
        PresenceRepository().updatePresenceUserSetting(true).blockingAwait()
        assertTrue(PresenceRepository().getPresenceUserSetting().blockingGet())
        PresenceRepository().sendPresenceHeartbeat().blockingAwait()
        assertTrue(PresenceRepository().getUserPresences(listOf(me)).blockingGet().single().isOnline())
    }

    @Test
    fun presenceRules_staleHeartbeatPresenceOffAndSnapshotEnd() {
        val stale = backend.user(backend.newId("stale"))["userId"].asString
        // A heartbeat 120 seconds old must not count as online.
        backend.other.heartbeat(stale, java.time.Instant.now().minusSeconds(120))
        assertFalse(PresenceRepository().getUserPresences(listOf(stale)).blockingGet().single().isOnline())
        PresenceRepository().updatePresenceUserSetting(true).blockingAwait()
        PresenceRepository().sendPresenceHeartbeat().blockingAwait()
        // With the setting off, the current user is left out of the online list even though its
        // heartbeat is fresh.
        PresenceRepository().updatePresenceUserSetting(false).blockingAwait()
        assertTrue(PresenceRepository().getOnlineUsers().blockingGet().none { it.userId == me })
        // Twenty-five more online users make the snapshot span several pages.
        repeat(25) { backend.other.heartbeat(backend.user(backend.newId("crowd"))["userId"].asString) }
        // A heartbeat of a user that is gone: its presence finds no user.
        backend.other.heartbeat(backend.newId("gone"))
        val snapshot = AmityOnlineUsersSnapshot.create().blockingGet()
        val total = PresenceRepository().getOnlineUsersCount().blockingGet()
        // Makes total / 20 + 1 load attempts, so a total of 28 gives 2. The canLoadMore guard
        // turns any attempt past the end into a no-op.
        repeat(total / 20 + 1) { if (snapshot.canLoadMore()) snapshot.loadMore().blockingAwait() }
        assertFalse(snapshot.canLoadMore())
        // The heartbeat without a user is counted in the total but yields no entry, hence total -
        // 1. Equal set size means no user repeats across pages.
        assertEquals(total - 1, snapshot.users.size)
        assertEquals(total - 1, snapshot.users.map { it.userId }.toSet().size)
    }
}
