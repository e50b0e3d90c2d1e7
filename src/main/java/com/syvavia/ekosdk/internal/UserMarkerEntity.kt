/*
 * Room row keyed by userId with the user's overall unread count, mention flag and last sync time.
 */
package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

@Entity(tableName = "user_marker")
class UserMarkerEntity {
    @PrimaryKey
    var userId: String = ""
    var unreadCount: Int = 0
    var hasMentioned: Boolean = false
    var lastSyncAt: DateTime? = null
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
