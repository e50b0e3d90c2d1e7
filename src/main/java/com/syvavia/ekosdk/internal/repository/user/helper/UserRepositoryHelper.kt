/*
 * Maps cached follow rows and follow counts to the public follow models.
 */
package com.syvavia.ekosdk.internal.repository.user.helper

import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.elvivik.socialcloud.sdk.model.core.follow.AmityUserFollowInfo
import com.syvavia.ekosdk.internal.data.model.EkoFollowCountEntity
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import com.syvavia.ekosdk.internal.mapper.EkoUserFollowStatusMapper

class UserRepositoryHelper {

    /**
     * Each call builds a new mapper, which looks up both users of the row.
     */
    fun attachDataAndMapToExternal(entity: EkoUserFollowStatusEntity): AmityFollowRelationship =
        EkoUserFollowStatusMapper().map(entity)

    /**
     * The target user's follow counts, with how the current user follows them.
     */
    fun attachUserFollowInfoDataAndMapToExternal(
        relationship: AmityFollowRelationship,
        counts: EkoFollowCountEntity
    ): AmityUserFollowInfo {
        // Null counts become 0, so a followerCount of null and a followingCount of 5 give 0 and 5.
        // The userId is the relationship's target.
        return AmityUserFollowInfo(
            userId = relationship.targetUserId,
            followerCount = counts.followerCount ?: 0,
            followingCount = counts.followingCount ?: 0,
            status = relationship.status
        )
    }
}
