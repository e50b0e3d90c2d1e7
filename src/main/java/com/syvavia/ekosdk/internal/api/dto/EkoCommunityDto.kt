/*
 * Gson shape of a community from the API, with nearly all fields nullable; createdAt and updatedAt
 * are the only ones declared non-null.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoCategoryIds
import org.joda.time.DateTime

class EkoCommunityDto(
    val communityId: String?,
    val channelId: String?,
    val userId: String?,
    val displayName: String?,
    val description: String?,
    val avatarFileId: String?,
    val isOfficial: Boolean?,
    val isPublic: Boolean?,
    val onlyAdminCanPost: Boolean?,
    val tags: AmityTags?,
    val metadata: JsonObject?,
    val postsCount: Int?,
    val membersCount: Int?,
    val isDeleted: Boolean?,
    val categoryIds: EkoCategoryIds?,
    val needApprovalOnPostCreation: Boolean?,
    val editedAt: DateTime?,
    val createdAt: DateTime,
    val updatedAt: DateTime,
    val path: String?,
    val isJoined: Boolean?
)
