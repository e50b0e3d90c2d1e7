/*
 * Wraps the message marker DAO. Saving is deferred until the Completable is subscribed, while the
 * read and delivered counts are read at the moment they are called.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.message

import com.syvavia.ekosdk.internal.MessageMarkerEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

internal class MessageMarkerLocalDataStore {

    fun saveMessageMarkers(messageMarkers: List<MessageMarkerEntity>): Completable =
        Completable.fromAction { UserDatabase.get().messageMarkerDao().save(messageMarkers) }

    fun getReadCount(messageId: String): Int = UserDatabase.get().messageMarkerDao().getReadCount(messageId)

    fun getDeliveredCount(messageId: String): Int = UserDatabase.get().messageMarkerDao().getDeliveredCount(messageId)
}
