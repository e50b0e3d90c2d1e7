/*
 * Tests the user repository and user use cases: fetching and caching users, lookup by ids, search,
 * profile updates, flagging, post view analytics and viewer lists, and chat settings. The helper
 * other creates a backend user with a chosen display name under a fresh id. The last two tests
 * check how an unknown user's error maps and how search pages are ordered and threaded. They also
 * check that analytics send only the current user's events, in batches of 1000, and that the local
 * store is capped.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.core.user.search.AmityUserSortOption
import com.elvivik.socialcloud.sdk.core.data.analytics.AnalyticsRepository
import com.elvivik.socialcloud.sdk.core.data.flag.FlagRepository
import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.model.core.user.UserUpdateOption
import com.elvivik.socialcloud.sdk.social.domain.post.create.TextPostCreateUseCase
import com.syvavia.ekosdk.internal.usecase.user.GetChatSettingsUseCase
import com.syvavia.ekosdk.internal.usecase.user.GetUserPagingDataUseCase
import com.syvavia.ekosdk.internal.usecase.user.GetViewedUsersPagingDataUseCase
import com.syvavia.ekosdk.internal.usecase.user.UpdateUserUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.AnalyticsEventEntity

class UserTest : SdkTest() {

    /**
     * Every call gets a fresh id, so display names may repeat without clashing.
     */
    private fun other(name: String) = backend.user(backend.newId("u"), name)["userId"].asString

    @Test
    fun users1_getUser() {
        val id = other("Carol")
        UserRepository().fetchAndSave(id).blockingAwait()
        // The cached user is read both through the cache stream and through the direct getUser
        // lookup.
        assertEquals("Carol", UserRepository().observeFromCache(id).await().displayName)
        assertEquals("Carol", UserRepository().getUser(id)?.displayName)
    }

    @Test
    fun users2_getUsersByIds() {
        val ids = listOf(other("a"), other("b"))
        // The predicate waits until both users are emitted, as a partial list may come first.
        assertEquals(ids.toSet(), UserRepository().getUserByIds(ids).await { it.size == 2 }.map { it.userId }.toSet())
    }

    @Test
    fun users3_searchUsers() {
        val id = other("Zebedee Quux")
        // A lower-case query must find the capitalised display name.
        val found = GetUserPagingDataUseCase().execute("zebedee", AmityUserSortOption.DISPLAYNAME).items()
        assertEquals(listOf(id), found.map { it.userId })
    }

    @Test
    fun users4_updateUser() {
        // Both the returned user and the backend's stored record carry the new name.
        val user = UpdateUserUseCase().execute(me, UserUpdateOption(displayName = "New Me", description = "hi")).blockingGet()
        assertEquals("New Me", user.displayName)
        assertEquals("New Me", backend.users[me]!!["displayName"].asString)
    }

    @Test
    fun users5_flagUser() {
        val id = other("Spammer")
        UserRepository().flagUser(id).blockingAwait()
        // The flag shows both through the repository's single and through the flag repository's
        // direct check.
        assertTrue(UserRepository().isFlaggedByMe(id).blockingGet())
        assertTrue(FlagRepository().isUserFlaggedByMe(id))
        UserRepository().unflagUser(id).blockingAwait()
        assertFalse(FlagRepository().isUserFlaggedByMe(id))
    }

    @Test
    fun users6_recordPostViews() {
        val postId = TextPostCreateUseCase().execute("user", me, "seen", null, null).blockingGet().postId
        // The view is saved locally first and then sent, and the backend logs the analytics
        // request.
        AnalyticsRepository().saveAnalyticEvent(postId).blockingAwait()
        AnalyticsRepository().sendAnalyticsEvents().blockingAwait()
        assertTrue(backend.requests.contains("POST /api/v1/analytics/activities"))
        assertEquals(listOf(me), GetViewedUsersPagingDataUseCase().execute(postId).items().map { it.userId })
    }

    @Test
    fun users7_pageViewers() {
        val postId = TextPostCreateUseCase().execute("user", me, "seen", null, null).blockingGet().postId
        val viewer = other("Viewer")
        // The view is recorded directly in the backend, so the viewer list comes from the server
        // alone.
        backend.other.view(viewer, postId)
        assertEquals(listOf(viewer), GetViewedUsersPagingDataUseCase().execute(postId).items().map { it.userId })
    }

    @Test
    fun users8_chatSettings() {
        val settings = GetChatSettingsUseCase().execute().await()
        assertTrue(settings.enabled)
    }

    @Test
    fun userRules_unknownUserAndSearchPages() {
        // The error may come wrapped, so its cause is mapped when present.
        val error = runCatching { UserRepository().fetchAndSave("nobody-$me").blockingAwait() }.exceptionOrNull()!!
        assertEquals(AmityError.ITEM_NOT_FOUND, AmityError.from(error.cause ?: error))
        val prefix = "Pager$me"
        // 'y' - it runs from 'y' at 0 down to 'a' at 24, so the 25 names are created in reverse
        // order and the results must sort them.
        val names = (0 until 25).map { "$prefix ${'y' - it}" }
        names.forEach { other(it) }
        // Counts live threads whose names start with "pool-".
        val threads = { Thread.getAllStackTraces().keys.count { it.name.startsWith("pool-") } }
        val before = threads()
        repeat(3) {
            // Each of the three searches must return all 25 users, sorted by display name.
            val found = GetUserPagingDataUseCase().execute(prefix, AmityUserSortOption.DISPLAYNAME).items(25)
            assertEquals(names.sorted(), found.map { it.displayName })
        }
        // The pages' emissions share the paging executor's threads.
        assertTrue(threads() - before <= 2)
    }

    @Test
    fun analyticsRules_ownViewsInBatchesAndCap() {
        val dao = UserDatabase.get().analyticsEventDao()
        // Adds 1001 of the current user's events and one event by another user.
        dao.save((1..1001).map { AnalyticsEventEntity(me, "p$it", "post", "view") } + AnalyticsEventEntity("someone", "p0", "post", "view"))
        AnalyticsRepository().sendAnalyticsEvents().blockingAwait()
        AnalyticsRepository().sendAnalyticsEvents().blockingAwait()
        // The two sends carried 1000 and then 1 event.
        assertEquals(listOf(1000, 1), backend.other.activityBatches.takeLast(2))
        // Only the other user's event is left unsent.
        assertEquals(1, dao.getAnalyticEventsCount().blockingGet())
        // 1 remaining + 9,999 + 1 new = 10,001, yet the count must settle at 10,000, so the store
        // drops one event to stay at that size.
        dao.save((1..9999).map { AnalyticsEventEntity("someone", "q$it", "post", "view") })
        AnalyticsRepository().saveAnalyticEvent("last").blockingAwait()
        eventually { dao.getAnalyticEventsCount().blockingGet() == 10_000 }
    }
}
