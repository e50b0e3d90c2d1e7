/*
 * Room row of a channel keyed by channelId, holding its display data, flags, counts and latest
 * activity time. Tags and metadata are kept as typed objects, which Room stores through type
 * converters.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject
import org.joda.time.DateTime

@Entity(tableName = "channel")
class ChannelEntity {
    @PrimaryKey
    var channelId: String = ""
    var channelType: String? = null
    var displayName: String? = null
    var avatarFileId: String? = null
    var metadata: JsonObject? = null
    /**
     * Defaults to an empty AmityTags rather than null, so readers need no null check.
     */
    var tags: AmityTags = AmityTags()
    var isPublic: Boolean = false
    var isDistinct: Boolean = false
    var isMuted: Boolean = false
    var isDeleted: Boolean = false
    var memberCount: Int = 0
    var messageCount: Int = 0
    var lastActivity: DateTime? = null
    var creatorId: String? = null
    var markerHash: Int = 0
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
