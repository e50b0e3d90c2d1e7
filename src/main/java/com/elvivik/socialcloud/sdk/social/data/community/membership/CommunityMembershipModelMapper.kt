/*
 * Converts one stored membership entity into the public AmityCommunityMember model. Nullable
 * stored fields get defaults, so the model gets an empty channelId, a non-null ban flag, and
 * non-null role and permission objects.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMember
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity

/**
 * A mapper class for mapping CommunityMembershipEntity to AmityCommunityMember.
 */
internal class CommunityMembershipModelMapper : ModelMapper<CommunityMembershipEntity, AmityCommunityMember>() {
    /**
     * Null isBanned becomes false, and null roles or permissions become empty instances.
     * communityId, userId and both timestamps are copied as stored.
     */
    override fun map(entity: CommunityMembershipEntity): AmityCommunityMember {
        return AmityCommunityMember(
            communityId = entity.communityId,
            userId = entity.userId,
            channelId = entity.channelId ?: "",
            isBanned = (entity.isBanned ?: false),
            roles = entity.roles ?: AmityRoles(),
            permissions = entity.permissions ?: AmityPermissions(),
            createdAt = entity.createdAt,
            updatedAt = entity.updatedAt
        )
    }
}
