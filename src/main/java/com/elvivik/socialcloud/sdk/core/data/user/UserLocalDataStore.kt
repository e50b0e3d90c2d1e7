/*
 * Gives local access to stored users: saves, presence updates, one-shot and observed lookups, and
 * a paging source for search. Writes are wrapped in deferred Completables, and queries return the
 * DAO's Flowable or PagingSource. getUser is the only method that blocks its caller.
 */
package com.elvivik.socialcloud.sdk.core.data.user

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.api.core.user.search.AmityUserSortOption
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.UserPresenceEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class UserLocalDataStore {
    fun saveUsers(users: List<UserEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().userDao().save(users)
        }
    }

    fun saveUserPresence(presences: List<UserPresenceEntity>): Completable {
        return Completable.fromAction {
            val userDao = UserDatabase.get().userDao()
            // Presence only updates users that are already stored. A missing id yields null and is
            // dropped, so three presences with one unknown user save two entities.
            val entities = presences.mapNotNull { presence ->
                userDao.getByIdNow(presence.userId)?.also { entity ->
                    entity.lastHeartbeat = presence.lastHeartbeat
                }
            }
            userDao.save(entities)
        }
    }

    fun getUser(userId: String): UserEntity? {
        var user: UserEntity? = null
        // Runs the lookup on the io scheduler and waits for it, so the caller's thread is blocked
        // until the read finishes. A null result means no user is stored.
        Completable.fromCallable {
            user = UserDatabase.get().userDao().getByIdNow(userId)
        }.subscribeOn(Schedulers.io())
            .blockingAwait()
        return user
    }

    fun getUserByIds(userIds: List<String>): Flowable<List<UserEntity>> {
        return UserDatabase.get().userDao().getByUserIds(userIds)
    }

    fun observeUser(userId: String): Flowable<UserEntity> {
        return UserDatabase.get().userDao().observeUser(userId)
            .map {
                // An empty result errors with ITEM_NOT_FOUND, which ends the stream; otherwise
                // only the first row is emitted.
                if (it.isEmpty()) {
                    throw AmityException.create("item not found", null, AmityError.ITEM_NOT_FOUND)
                }
                it[0]
            }
    }

    fun getUserPagingSource(keyword: String?, sortBy: AmityUserSortOption): PagingSource<Int, UserEntity> {
        return UserDatabase.get().userPagingDao().getUserPagingSource(keyword, sortBy)
    }
}
