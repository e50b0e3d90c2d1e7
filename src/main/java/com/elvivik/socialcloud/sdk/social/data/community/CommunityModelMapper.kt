/*
 * Turns a stored `CommunityEntity` into the public `AmityCommunity`. Null text fields become empty
 * strings, null flags become false and null counts become 0. `communityId`, tags, metadata,
 * `categoryIds`, timestamps and path are passed through as they are. `roles` is always an empty
 * list, and `defaultRole` and `privateCommunity` are always null, whatever the entity holds.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.syvavia.ekosdk.internal.entity.CommunityEntity

class CommunityModelMapper : ModelMapper<CommunityEntity, AmityCommunity>() {

    override fun map(entity: CommunityEntity): AmityCommunity {
        return AmityCommunity(
            communityId = entity.communityId,
            channelId = entity.channelId ?: "",
            userId = entity.userId ?: "",
            displayName = entity.displayName ?: "",
            description = entity.description ?: "",
            avatarFileId = entity.avatarFileId ?: "",
            isOfficial = entity.isOfficial ?: false,
            isPublic = entity.isPublic ?: false,
            onlyAdminCanPost = entity.onlyAdminCanPost ?: false,
            tags = entity.tags,
            metadata = entity.metadata,
            postsCount = entity.postsCount ?: 0,
            membersCount = entity.membersCount ?: 0,
            isJoined = entity.isJoined ?: false,
            isDeleted = entity.isDeleted ?: false,
            categoryIds = entity.categoryIds,
            roles = listOf(),
            defaultRole = null,
            privateCommunity = null,
            needApprovalOnPostCreation = entity.needApprovalOnPostCreation ?: false,
            createdAt = entity.createdAt,
            updatedAt = entity.updatedAt,
            path = entity.path
        )
    }
}
