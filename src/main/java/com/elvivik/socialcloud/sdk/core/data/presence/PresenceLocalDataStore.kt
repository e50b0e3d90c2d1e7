/*
 * Saves user presence entities to the local database and reads one entry back synchronously.
 * saveUserPresence returns a deferred Completable, while getUserPresence blocks the caller until a
 * lookup on the io scheduler finishes.
 */
package com.elvivik.socialcloud.sdk.core.data.presence

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.UserPresenceEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PresenceLocalDataStore {
    /**
     * Nothing is written until the Completable is subscribed; no scheduler is set, so the write
     * runs on whatever thread subscribes.
     */
    fun saveUserPresence(userPresences: List<UserPresenceEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().userPresenceDao().save(userPresences)
        }
    }

    fun getUserPresence(userId: String): UserPresenceEntity? {
        var userPresence: UserPresenceEntity? = null

        // Reads the stored presence on the io scheduler and waits for the result
        Completable.fromCallable {
            userPresence = UserDatabase.get().userPresenceDao().getByUserIdNow(userId)
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()

        // This read happens only after blockingAwait returns, so the assignment inside the
        // callable has already run; if the lookup throws, blockingAwait rethrows it instead.
        return userPresence
    }
}
