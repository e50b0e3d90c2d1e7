/*
 * Reads and writes tombstone records in the local user database, keyed by object id and the model
 * type's entity name. Reads run directly on the calling thread, while saves are deferred until the
 * Completable is subscribed.
 */
package com.elvivik.socialcloud.sdk.core.data.tombstone

import com.syvavia.ekosdk.internal.TombstoneModelType
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.TombstoneEntity
import io.reactivex.rxjava3.core.Completable

internal class TombstoneLocalDataStore() {

    fun getTombstone(objectId: String, tombstoneModelType: TombstoneModelType): TombstoneEntity? {
        return UserDatabase.get().tombstoneDao().getTombstone(objectId, tombstoneModelType.entityName)
    }

    fun saveTombstone(tombstoneEntity: TombstoneEntity): Completable {
        return Completable.fromAction {
            UserDatabase.get().tombstoneDao().save(listOf(tombstoneEntity))
        }
    }
}
