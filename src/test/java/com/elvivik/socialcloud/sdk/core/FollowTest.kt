/*
 * Checks each follow operation of the follow repository against the fake backend. A test seeds
 * follow relations straight into the backend's follow map, whose keys read "follower/target" and
 * whose values are status strings. It then calls one repository method and checks the backend's
 * status for that pair. Where counts matter, it also checks that the locally cached follower,
 * following and pending counts match the server's. Counts must be cached through cacheCounts
 * before the change, because assertCountsAsServer reads the local store with a non-null assertion
 * and throws for any id never cached.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.core.data.follow.FollowLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.follow.FollowRepository
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatus
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter
import com.syvavia.ekosdk.internal.usecase.user.GetBlockedUsersPagingDataUseCase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class FollowTest : SdkTest() {

    /**
     * A fresh user made before each test, so no follow state carries over between tests.
     */
    private lateinit var bob: String

    @Before
    fun bob() {
        bob = backend.user(backend.newId("bob"))["userId"].asString
    }

    /** Caches the follow counts of the current user and [userId], as showing that user does. */
    private fun cacheCounts(userId: String) = FollowRepository().getUserFollowInfo(userId).await()

    /**
     * For each id, compares the server's follower, following and pending triple with the cached
     * one in that order. An id whose counts were never cached makes the !! throw rather than fail
     * an assertion.
     */
    private fun assertCountsAsServer(vararg userIds: String) = userIds.forEach { id ->
        val server = backend.other.counts(id)
        val cached = FollowLocalDataStore().getFollowCountByIdNow(id)!!
        assertEquals(listOf(server["followerCount"].asInt, server["followingCount"].asInt, server["pendingCount"].asInt),
            listOf(cached.followerCount, cached.followingCount, cached.pendingCount))
    }

    @Test
    fun follow1_requestFollow() {
        assertEquals(AmityFollowStatus.PENDING, FollowRepository().requestFollow(bob).blockingGet())
        assertEquals("pending", backend.other.status(me, bob))
    }

    @Test
    fun follow2_unfollow() {
        // Carol is followed too, so the current user's following count is still nonzero after the
        // unfollow, and a cache that had merely been zeroed would not match the server.
        backend.other.follows["$me/${backend.user(backend.newId("carol"))["userId"].asString}"] = "accepted"
        backend.other.follows["$me/$bob"] = "accepted"
        // Caching before the change means the later comparison proves the repository updated
        // cached counts, not only that it could fetch them.
        cacheCounts(bob)
        FollowRepository().unfollow(bob).blockingAwait()
        assertEquals("none", backend.other.status(me, bob))
        assertCountsAsServer(me, bob)
    }

    @Test
    fun follow3_acceptAndDeclineRequests() {
        // A pending request from bob to the current user; accepting turns it into "accepted", and
        // declining carol's later turns hers into "none".
        backend.other.follows["$bob/$me"] = "pending"
        cacheCounts(bob)
        FollowRepository().acceptFollow(bob).blockingAwait()
        assertEquals("accepted", backend.other.status(bob, me))
        val carol = backend.user(backend.newId("carol"))["userId"].asString
        backend.other.follows["$carol/$me"] = "pending"
        // Carol's counts are cached as well, since the final check reads the cached counts of all
        // three users.
        cacheCounts(carol)
        FollowRepository().declineFollow(carol).blockingAwait()
        assertEquals("none", backend.other.status(carol, me))
        assertCountsAsServer(me, bob, carol)
    }

    @Test
    fun follow4_removeFollower() {
        backend.other.follows["$bob/$me"] = "accepted"
        cacheCounts(bob)
        FollowRepository().removeFollower(bob).blockingAwait()
        assertEquals("none", backend.other.status(bob, me))
        assertCountsAsServer(me, bob)
    }

    @Test
    fun follow5_followInfo() {
        backend.other.follows["$bob/$me"] = "accepted"
        // fetchAndSave stores the current user's follow info, and the mapper turns the cached
        // entity into the public model; bob's accepted follow gives followerCount 1.
        FollowRepository().fetchAndSave(me).blockingAwait()
        assertEquals(1, FollowRepository().mapper().map(FollowRepository().observeFromCache(me).await()).followerCount)
        // Bob follows the current user but not the reverse, so the status from the current user to
        // bob is NONE while bob's followingCount is 1.
        val info = FollowRepository().getUserFollowInfo(bob).await()
        assertEquals(AmityFollowStatus.NONE, info.status)
        assertEquals(1, info.followingCount)
    }

    @Test
    fun follow6_pageFollowers() {
        backend.other.follows["$bob/$me"] = "accepted"
        // Follower records name the follower in sourceUserId, so the one accepted follower found
        // is bob.
        val followers = FollowRepository().getFollowersPagingData(me, AmityFollowStatusFilter.ACCEPTED).items()
        assertEquals(listOf(bob), followers.map { it.sourceUserId })
    }

    @Test
    fun follow7_blockAndUnblock() {
        FollowRepository().blockUser(bob).blockingAwait()
        assertEquals("blocked", backend.other.status(me, bob))
        FollowRepository().unblockUser(bob).blockingAwait()
        assertEquals("none", backend.other.status(me, bob))
    }

    @Test
    fun follow8_pageBlockedUsers() {
        FollowRepository().blockUser(bob).blockingAwait()
        assertEquals(listOf(bob), GetBlockedUsersPagingDataUseCase().execute().items().map { it.userId })
    }

    @Test
    fun followRules_pendingUntilAcceptedWithCountsAndLists() {
        // The returned status is not checked here, because follow1 already covers it.
        FollowRepository().requestFollow(bob).blockingGet()
        assertEquals(AmityFollowStatus.PENDING, FollowRepository().getUserFollowInfo(bob).await().status)
        backend.other.follows["$me/$bob"] = "accepted"
        // The predicate makes await wait past any emission that still shows PENDING, until the
        // accepted status from the backend arrives.
        val info = FollowRepository().getUserFollowInfo(bob).await { it.status == AmityFollowStatus.ACCEPTED }
        assertEquals(1, info.followerCount)
        assertEquals(listOf(bob), FollowRepository().getFollowingsPagingData(me, AmityFollowStatusFilter.ACCEPTED).items().map { it.targetUserId })
        // Once the request is accepted, it no longer appears among the pending followings.
        assertEquals(emptyList<String>(), FollowRepository().getFollowingsPagingData(me, AmityFollowStatusFilter.PENDING).items(0).map { it.targetUserId })
    }
}
