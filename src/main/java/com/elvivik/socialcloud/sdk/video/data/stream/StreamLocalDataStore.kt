/*
 * Wraps the user database's stream DAO: saving runs inside a Completable, and observing returns
 * the DAO's Flowable directly.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class StreamLocalDataStore {

    /**
     * Nothing is written until the Completable is subscribed; an exception from the DAO becomes
     * the Completable's error.
     */
    fun saveStream(streams: List<EkoStreamEntity>): Completable =
        Completable.fromAction { UserDatabase.get().streamDao().save(streams) }

    fun observeStream(streamId: String): Flowable<EkoStreamEntity> = UserDatabase.get().streamDao().getStream(streamId)
}
