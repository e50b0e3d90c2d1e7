/*
 * Room row of a comment keyed by commentId, which also serves as its object id. The constructor
 * takes the fields a comment is created with, and syncState starts as "synced". Counts, reactions,
 * tree position and timestamps are body fields that take defaults and are set afterwards.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoObject
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import org.joda.time.DateTime

@Entity(tableName = "comment")
class CommentEntity(
    @PrimaryKey
    var commentId: String = "",
    var referenceType: String = "",
    var referenceId: String = "",
    var userId: String = "",
    var parentId: String? = null,
    var dataTypes: List<String> = emptyList(),
    var data: JsonObject? = null,
    var editedAt: DateTime? = null,
    var syncState: String = "synced",
    var mentionees: List<EkoMentioneesDto> = emptyList(),
    var attachments: JsonArray? = null,
    var metadata: JsonObject? = null
) : EkoObject() {
    var path: String = ""
    var rootId: String? = null
    var dataType: String? = null
    var childrenNumber: Int = 0
    var flagCount: Int = 0
    var reactionCount: Int = 0
    /**
     * Starts as an empty map, not null.
     */
    var reactions: AmityReactionMap = AmityReactionMap()
    var isDeleted: Boolean = false
    /**
     * Both timestamps default to the epoch, DateTime(0), so they are never null.
     */
    var createdAt: DateTime = DateTime(0)
    var updatedAt: DateTime = DateTime(0)
    var segmentNumber: Int = 0
    var targetType: String = ""
    var targetId: String = ""

    override val id: String
        get() = commentId
}
