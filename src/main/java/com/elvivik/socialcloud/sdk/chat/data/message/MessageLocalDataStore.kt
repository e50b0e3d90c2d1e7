/*
 * Reads and writes cached messages. Saves are deferred until the Completable is subscribed, while
 * the unique-id lookup and the user update run at once on the caller's thread.
 */
package com.elvivik.socialcloud.sdk.chat.data.message

import com.syvavia.ekosdk.internal.EkoMessageEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

internal class MessageLocalDataStore {

    fun saveMessages(messages: List<EkoMessageEntity>): Completable =
        Completable.fromAction { UserDatabase.get().messageDao().save(messages) }

    fun getMessageUniqueId(messageId: String): String? = UserDatabase.get().messageDao().getUniqueIdByMessageId(messageId)

    fun notifyUserUpdate(userId: String) {
        UserDatabase.get().messageDao().updateUser(userId)
    }
}
