package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * A feed of posts of a user or a community, of one feed type, with its post count.
 */
@Entity(tableName = "feed")
class FeedEntity {
    @PrimaryKey
    var feedId: String = ""
    var feedType: String? = null
    var targetId: String? = null
    var targetType: String? = null
    var postCount: Int = 0
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
