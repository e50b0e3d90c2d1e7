/*
 * Writes chat settings entities to the local user database; the save is deferred inside a
 * Completable and runs only when it is subscribed.
 */
package com.elvivik.socialcloud.sdk.core.data.settings.network

import com.syvavia.ekosdk.internal.ChatSettingsEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

internal class NetworkSettingsLocalDataStore {

    fun saveChatSettings(entities: List<ChatSettingsEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().chatSettingsDao().save(entities)
        }
    }
}
