/*
 * Converts a community DTO into a CommunityEntity, rejecting DTOs without a community id and
 * filling defaults for tags, category ids and join state. update keeps whichever of the stored and
 * incoming entities has the later updatedAt, with ties going to the incoming one.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.EkoCategoryIds
import com.syvavia.ekosdk.internal.api.dto.EkoCommunityDto
import com.syvavia.ekosdk.internal.entity.CommunityEntity

internal interface EkoCommunityMapper : EkoObjectMapper<EkoCommunityDto, CommunityEntity> {

    override fun update(objectOnDisk: CommunityEntity, objectToSave: CommunityEntity): CommunityEntity {
        return if (objectToSave.updatedAt.isAfter(objectOnDisk.updatedAt) || objectToSave.updatedAt.isEqual(objectOnDisk.updatedAt))
            objectToSave
        else objectOnDisk
    }

    companion object {
        val MAPPER = object : EkoCommunityMapper {
            override fun map(dto: EkoCommunityDto): CommunityEntity {
                // Both null and "" are refused and raise an error carrying AmityError.UNKNOWN, so
                // the !! below only sees a value already checked.
                if (dto.communityId.isNullOrEmpty()) {
                    throw AmityException.create("Fail to persist community", null, AmityError.UNKNOWN)
                }
                val community = CommunityEntity()
                community.communityId = dto.communityId!!
                community.channelId = dto.channelId
                community.userId = dto.userId
                community.displayName = dto.displayName
                community.description = dto.description
                community.avatarFileId = dto.avatarFileId
                community.isOfficial = dto.isOfficial
                community.isPublic = dto.isPublic
                community.onlyAdminCanPost = dto.onlyAdminCanPost
                // Missing tags or category ids become fresh AmityTags and EkoCategoryIds objects
                // rather than null, so readers of the entity need not null-check these two.
                community.tags = dto.tags ?: AmityTags()
                community.metadata = dto.metadata
                community.postsCount = dto.postsCount
                community.membersCount = dto.membersCount
                community.isDeleted = dto.isDeleted
                community.categoryIds = dto.categoryIds ?: EkoCategoryIds()
                community.needApprovalOnPostCreation = dto.needApprovalOnPostCreation
                community.editedAt = dto.editedAt
                community.createdAt = dto.createdAt
                community.updatedAt = dto.updatedAt
                // A null path leaves the entity's default path untouched.
                dto.path?.let {
                    community.path = it
                }
                // A DTO that omits isJoined is treated as joined: a payload with isJoined null
                // yields isJoined = true, while an explicit false is kept as false.
                if (dto.isJoined != null) {
                    community.isJoined = dto.isJoined
                } else {
                    community.isJoined = true
                }
                return community
            }
        }
    }
}
