package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * A user's activity on a piece of content, kept until it is sent.
 */
@Entity(tableName = "analytics_event")
class AnalyticsEventEntity(
    val userId: String,
    val contentId: String,
    val contentType: String,
    val activityType: String
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
