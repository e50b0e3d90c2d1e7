/*
 * Builds the public follow relationship from a cached follow row, with both users attached.
 */
package com.syvavia.ekosdk.internal.mapper

import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatus
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity

class EkoUserFollowStatusMapper {

    fun map(entity: EkoUserFollowStatusEntity): AmityFollowRelationship {
        // Each user is fetched through a new UserGetUseCase, one call per side. The status string
        // becomes an AmityFollowStatus through enumOf.
        return AmityFollowRelationship(
            sourceUserId = entity.sourceUserId,
            sourceUser = UserGetUseCase().execute(entity.sourceUserId),
            targetUserId = entity.targetUserId,
            targetUser = UserGetUseCase().execute(entity.targetUserId),
            status = AmityFollowStatus.enumOf(entity.status),
            updatedAt = entity.updatedAt
        )
    }
}
