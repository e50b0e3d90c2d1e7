/*
 * Saves message flag records to the database once the returned Completable is subscribed.
 */
package com.elvivik.socialcloud.sdk.chat.data.message.flag

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoMessageFlag
import io.reactivex.rxjava3.core.Completable

class MessageFlagLocalDataStore {

    fun saveFlags(flags: List<EkoMessageFlag>): Completable =
        Completable.fromAction { UserDatabase.get().messageFlagDao().save(flags) }
}
