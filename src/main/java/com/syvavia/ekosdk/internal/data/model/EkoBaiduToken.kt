package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * The Baidu push token, kept with the Baidu API key of the app.
 */
@Entity(tableName = "baidu_token")
data class EkoBaiduToken(
    val apiKey: String,
    val token: String? = null,
    val userId: String? = null,
    val channelId: String? = null,
    @PrimaryKey val id: Int = 0
) {
    @Ignore
    constructor(apiKey: String) : this(apiKey, null, null, null, 0)
}
