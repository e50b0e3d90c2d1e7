package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * A user who logged in on this device; the active one is the current session's.
 */
@Entity(tableName = "account")
class EkoAccount(
    @PrimaryKey
    var userId: String,
    var deviceId: String,
    var accessToken: String = "",
    var issuedAt: DateTime? = null,
    var expiresAt: DateTime? = null,
    var active: Boolean = false
)
