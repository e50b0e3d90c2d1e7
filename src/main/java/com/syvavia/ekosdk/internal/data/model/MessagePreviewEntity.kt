package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import org.joda.time.DateTime

/**
 * The latest message of a sub-channel; a channel shows the latest of its sub-channels' previews.
 */
@Entity(tableName = "message_preview")
class MessagePreviewEntity {
    @PrimaryKey
    var subChannelId: String = ""
    var messagePreviewId: String = ""
    var channelId: String = ""
    var subChannelName: String? = null
    var subChannelUpdatedAt: DateTime? = null
    var creatorId: String = ""
    var dataType: String = ""
    var data: JsonObject? = null
    var isDeleted: Boolean = false
    var segment: Int = 0
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
