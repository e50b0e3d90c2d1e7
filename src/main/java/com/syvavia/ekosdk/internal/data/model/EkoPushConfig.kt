package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Whether an account's device should be registered for push.
 */
@Entity(tableName = "push_config")
data class EkoPushConfig(
    @PrimaryKey
    val userId: String,
    val deviceId: String,
    val state: State
) {
    enum class State(val apiKey: String) {
        REGISTERED("registered"),
        UNREGISTERED("unregistered")
    }
}
