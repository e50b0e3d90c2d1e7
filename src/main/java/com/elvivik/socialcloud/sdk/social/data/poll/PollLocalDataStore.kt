/*
 * Reads, writes and deletes polls through the user database's poll DAO.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.PollEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class PollLocalDataStore {

    fun savePolls(polls: List<PollEntity>): Completable {
        // UserDatabase.get() runs only on subscription here, unlike observePoll and deletePoll,
        // which fetch the DAO at call time and return its own streams.
        return Completable.fromAction { UserDatabase.get().pollDao().save(polls) }
    }

    fun observePoll(pollId: String): Flowable<PollEntity> {
        return UserDatabase.get().pollDao().getPoll(pollId)
    }

    fun deletePoll(pollId: String): Completable {
        return UserDatabase.get().pollDao().deletePoll(pollId)
    }
}
