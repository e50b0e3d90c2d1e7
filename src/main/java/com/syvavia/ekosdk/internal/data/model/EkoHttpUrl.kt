/*
 * Room row for the HTTP URL. create always uses id 0, so every created URL has the same row key.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "http_url")
class EkoHttpUrl(val httpUrl: String, @PrimaryKey val id: Int = 0) {
    companion object {
        @JvmStatic
        fun create(url: String) = EkoHttpUrl(url)
    }
}
