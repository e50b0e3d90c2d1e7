package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * How far the current user has read a sub-channel, and the last segment that mentioned them.
 */
@Entity(tableName = "user_sub_channel_marker")
class UserSubChannelMarkerEntity {
    @PrimaryKey
    var subChannelId: String = ""
    var channelId: String = ""
    var userId: String = ""
    var readToSegment: Int = 0
    var lastMentionedSegment: Int = 0
    var isDeleted: Boolean = false
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
