package com.elvivik.socialcloud.sdk.core.data.tombstone

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.syvavia.ekosdk.internal.TombstoneModelType
import com.syvavia.ekosdk.internal.entity.TombstoneEntity
import io.reactivex.rxjava3.core.Completable
import org.joda.time.DateTime

internal class TombstoneRepository {

    /**
     * Records that the object is gone, with the error that reading it now gives.
     */
    fun saveTombstone(objectId: String, modelType: TombstoneModelType, error: AmityError): Completable {
        return TombstoneLocalDataStore().saveTombstone(
            TombstoneEntity(objectId, modelType.entityName, error.code, DateTime.now())
        )
    }
}
