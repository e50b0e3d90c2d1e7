/*
 * Room row for the socket URL. create always uses id 0, so every created URL has the same row key.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "socket_url")
class EkoSocketUrl(val socketUrl: String, @PrimaryKey val id: Int = 0) {
    companion object {
        @JvmStatic
        fun create(url: String) = EkoSocketUrl(url)
    }
}
