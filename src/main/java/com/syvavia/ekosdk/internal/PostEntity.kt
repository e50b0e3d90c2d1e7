/*
 * Room row of the post table; as an EkoObject its id is postId, so two entities with the same
 * postId are equal whatever their other fields hold.
 */
package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoObject
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import org.joda.time.DateTime

@Entity(tableName = "post")
class PostEntity : EkoObject() {
    @PrimaryKey
    var postId: String = ""
    var mid: String? = null
    var path: String = ""
    var targetType: String = ""
    var targetId: String = ""
    var parentPostId: String? = null
    var postedUserId: String = ""
    var sharedUserId: String? = null
    var postDataType: String = ""
    var data: JsonObject? = null
    var metadata: JsonObject? = null
    var sharedCount: Int = 0
    var reactions: AmityReactionMap = AmityReactionMap()
    var reactionCount: Int = 0
    var flagCount: Int = 0
    var commentCount: Int = 0
    /**
     * Child posts are held by id only.
     */
    var childPostIds: List<String> = emptyList()
    var isDeleted: Boolean = false
    var feedType: String = ""
    var editedAt: DateTime? = null
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
    /**
     * Lists, counts and strings default to empty or zero, so a new row holds no nulls in those
     * fields.
     */
    var mentionees: List<EkoMentioneesDto> = emptyList()
    var impression: Int = 0
    var reach: Int = 0

    /**
     * EkoObject's equals and hashCode use this id, so changing postId on an entity kept in a hash
     * set or map breaks lookups.
     */
    override val id: String
        get() = postId
}
