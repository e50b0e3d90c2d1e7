/*
 * Room row of the sub_channel table keyed by subChannelId, with its parent channel, message count,
 * latest message and creator.
 */
package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

@Entity(tableName = "sub_channel")
class SubChannelEntity {
    @PrimaryKey
    var subChannelId: String = ""
    var channelId: String = ""
    var channelPublicId: String = ""
    var networkId: String = ""
    var channelType: String = ""
    var name: String = ""
    var messageCount: Int = 0
    var isDeleted: Boolean = false
    var latestMessageId: String = ""
    /**
     * lastActivity is never null and starts at the epoch until set.
     */
    var lastActivity: DateTime = DateTime(0)
    var creatorId: String = ""
    var creatorPublicId: String = ""
    var path: String = ""
    var messagePreviewId: String? = null
    var markerHash: Int = 0
    var userMarkerHash: Int = 0
    var editedAt: DateTime? = null
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
