/*
 * Fetches the online user presences once, then turns them into users page by page in the public
 * users list. create() runs getOnlineUsers, which stores the presences and fetchedAt and loads
 * page zero. Each loadMore then moves currentPage forward and appends the users of the next slice.
 * Users are looked up by a blocking call on the io scheduler, and a failed lookup adds no users
 * for that page.
 */
package com.elvivik.socialcloud.sdk.model.core.presence

import com.elvivik.socialcloud.sdk.core.data.presence.PresenceRepository
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetByIdsUseCase
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime

class AmityOnlineUsersSnapshot {

    private var userPresences: List<AmityUserPresence> = mutableListOf()
    val users: MutableList<AmityUser> = mutableListOf()
    private var currentPage: Int = 0
    var fetchedAt: DateTime = DateTime.now()
        private set

    companion object {
        private const val PAGE_SIZE = 20

        internal fun create(): Single<AmityOnlineUsersSnapshot> {
            val snapshot = AmityOnlineUsersSnapshot()
            return snapshot.getOnlineUsers().toSingle { snapshot }
        }
    }

    fun loadMore(): Completable {
        if (!canLoadMore()) return Completable.complete()
        currentPage += 1
        return loadPage()
    }

    // Paging ends with the last presence, even when some of the users were not found.
    fun canLoadMore(): Boolean {
        // With 45 presences: page 0 gives 20 < 45, page 1 gives 40 < 45 and page 2 gives 60 < 45,
        // which is false, so three pages are loaded.
        return (currentPage + 1) * PAGE_SIZE < userPresences.size
    }

    private fun getOnlineUsers(): Completable {
        return PresenceRepository().getOnlineUsers()
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { userPresences ->
                this.userPresences = userPresences
                fetchedAt = DateTime.now()
                loadPage()
            }
    }

    private fun loadPage(): Completable {
        // The slice is taken when loadPage is called, not when the Completable is subscribed, so
        // it uses the currentPage value of that moment.
        val paginatedUserPresences = getPaginatedUserPresences()
        return Completable.fromAction {
            val userIds = paginatedUserPresences.map { it.userId }.toSet()
            val pageUsers = getUsersByIds(userIds)
            users.addAll(pageUsers)
        }
    }

    private fun getPaginatedUserPresences(): List<AmityUserPresence> {
        if (userPresences.isEmpty()) return emptyList()

        val upperBound = userPresences.size
        // For page 2 of 45 presences, fromIndex is 40 and toIndex is 45, so the page holds the
        // last five presences.
        val fromIndex = (currentPage * PAGE_SIZE).coerceAtMost(upperBound - 1)
        val toIndex = (fromIndex + PAGE_SIZE).coerceAtMost(upperBound)
        return userPresences.subList(fromIndex, toIndex)
    }

    private fun getUsersByIds(userIds: Set<String>): List<AmityUser> {
        if (userIds.isEmpty()) {
            return emptyList()
        }

        return UserGetByIdsUseCase().execute(userIds)
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(emptyList())
            .blockingFirst(emptyList())
    }
}
