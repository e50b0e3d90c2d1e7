/*
 * Room row of the channel_marker table, keyed by channelId, with a user's unread count and mention
 * flag for that channel.
 */
package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

@Entity(tableName = "channel_marker")
class ChannelMarkerEntity {
    @PrimaryKey
    var channelId: String = ""
    var userId: String = ""
    var unreadCount: Int = 0
    var isDeleted: Boolean = false
    var hasMentioned: Boolean = false
    /**
     * Both times start at the epoch, so they are never null.
     */
    var createdAt: DateTime = DateTime(0)
    var updatedAt: DateTime = DateTime(0)
}
