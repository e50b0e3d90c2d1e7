/*
 * Saves feed entities through the user database's feed DAO; the write runs only when the returned
 * Completable is subscribed.
 */
package com.elvivik.socialcloud.sdk.social.data.feed

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.FeedEntity
import io.reactivex.rxjava3.core.Completable

class FeedLocalDataStore {

    fun saveFeeds(feeds: List<FeedEntity>): Completable {
        return Completable.fromAction { UserDatabase.get().feedDao().save(feeds) }
    }
}
