/*
 * Room row of a community keyed by communityId, which also serves as its object id. Most flags and
 * counts are nullable and default to null. Tags and category ids default to empty objects, and
 * createdAt and updatedAt default to the epoch, so those are never null.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoCategoryIds
import com.syvavia.ekosdk.EkoObject
import org.joda.time.DateTime

@Entity(tableName = "community")
class CommunityEntity : EkoObject() {
    @PrimaryKey
    var communityId: String = ""
    var channelId: String? = null
    var userId: String? = null
    var displayName: String? = null
    var description: String? = null
    var avatarFileId: String? = null
    var isOfficial: Boolean? = null
    var isPublic: Boolean? = null
    var onlyAdminCanPost: Boolean? = null
    var tags: AmityTags = AmityTags()
    var metadata: JsonObject? = null
    var postsCount: Int? = null
    var membersCount: Int? = null
    var isJoined: Boolean? = null
    var isDeleted: Boolean? = null
    var categoryIds: EkoCategoryIds = EkoCategoryIds()
    var needApprovalOnPostCreation: Boolean? = null
    var editedAt: DateTime? = null
    /**
     * DateTime(0) is the epoch, which remains until a real creation time is set.
     */
    var createdAt: DateTime = DateTime(0)
    var updatedAt: DateTime = DateTime(0)
    var path: String = ""

    override val id: String
        get() = communityId
}
