/*
 * Room row keyed by messageId that keeps a message's read and delivered counts, both starting at
 * zero, and its sub-channel.
 */
package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

@Entity(tableName = "message_marker")
class MessageMarkerEntity {
    @PrimaryKey
    var messageId: String = ""
    var subChannelId: String? = null
    var readCount: Int = 0
    var deliveredCount: Int = 0
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
