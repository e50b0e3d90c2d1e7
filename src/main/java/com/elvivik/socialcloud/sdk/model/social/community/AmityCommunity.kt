/*
 * Community model whose constructor fields carry stored data, while user, avatarImage and
 * categories are mutable extras filled after construction. It implements ReactorObject with
 * communityId as the unique id and updatedAt as the update time.
 */
package com.elvivik.socialcloud.sdk.model.social.community

import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.elvivik.socialcloud.sdk.model.social.category.AmityCommunityCategory
import com.google.gson.JsonObject
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityCommunity(
    val communityId: String,
    val channelId: String,
    val userId: String,
    val displayName: String,
    val description: String,
    val avatarFileId: String,
    val isOfficial: Boolean,
    val isPublic: Boolean,
    val onlyAdminCanPost: Boolean,
    val tags: AmityTags,
    val metadata: JsonObject?,
    val postsCount: Int,
    val membersCount: Int,
    val isJoined: Boolean,
    val isDeleted: Boolean,
    val categoryIds: List<String>,
    val roles: List<String>,
    val defaultRole: String?,
    val privateCommunity: Boolean?,
    val needApprovalOnPostCreation: Boolean,
    val createdAt: DateTime?,
    val updatedAt: DateTime?,
    val path: String
) : ReactorObject {

    /**
     * These body properties lie outside the data class's equals, hashCode and copy, so a copy
     * starts with them reset to null or empty.
     */
    var user: AmityUser? = null
    var avatarImage: AmityImage? = null
    var categories: List<AmityCommunityCategory> = emptyList()

    /**
     * Alias of userId, computed on each read, so it never diverges from it.
     */
    val creatorId: String
        get() = userId

    override fun uniqueId(): String = communityId

    override fun updatedAt(): DateTime? = updatedAt
}
