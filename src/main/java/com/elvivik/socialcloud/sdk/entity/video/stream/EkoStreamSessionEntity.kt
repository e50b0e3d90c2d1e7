package com.elvivik.socialcloud.sdk.entity.video.stream

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * A watch session of a stream on this device, kept until the server has taken it.
 */
@Entity(tableName = "stream_session")
class EkoStreamSessionEntity(
    @PrimaryKey
    val sessionId: String,
    val streamId: String,
    val title: String,
    val startTime: DateTime,
    val resolution: String,
    var syncState: String,
    var watchSeconds: Long? = null,
    var endTime: DateTime? = null
)
