package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import org.joda.time.DateTime

/**
 * An object that was deleted for good, with the error code that reading it gives.
 */
@Entity(tableName = "tombstone", primaryKeys = ["objectId", "tombstoneModelType"])
class TombstoneEntity(
    val objectId: String,
    val tombstoneModelType: String,
    val errorCode: Int,
    val lastSavedAt: DateTime?
)
