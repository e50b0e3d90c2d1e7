/*
 * Room row for the FCM push token. The one-argument constructor gives every token the same id, 0.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "fcm_token")
data class EkoFcmToken(val token: String, @PrimaryKey val id: Int = 0) {
    @Ignore
    constructor(token: String) : this(token, 0)
}
