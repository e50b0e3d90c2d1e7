package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import org.joda.time.DateTime

/**
 * A message of a sub-channel. uniqueId is the local key; a message sent from here keeps it when
 * the server gives it a messageId.
 */
@Entity(tableName = "message")
class EkoMessageEntity {
    @PrimaryKey
    var uniqueId: String = ""
    var messageId: String = ""
    var channelId: String = ""
    var subChannelId: String = ""
    var userId: String = ""
    var parentId: String? = null
    var type: String = ""
    var data: JsonObject? = null
    var tags: AmityTags = AmityTags()
    var channelSegment: Int = 0
    var reactions: AmityReactionMap = AmityReactionMap()
    var reactionCount: Int = 0
    var flagCount: Int = 0
    var mentionees: List<EkoMentioneesDto> = emptyList()
    var syncState: String = "synced"
    var isDeleted: Boolean = false
    var messageMarkerHash: Int = 0
    var editedAt: DateTime? = null
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null

    fun getId(): String = messageId
}
