/*
 * Turns a cached follow count row into the current user's follow info. A missing count is treated
 * as zero; for example, a null pendingCount gives 0.
 */
package com.elvivik.socialcloud.sdk.core.data.follow.info

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.core.follow.AmityMyFollowInfo
import com.syvavia.ekosdk.internal.data.model.EkoFollowCountEntity

class MyFollowInfoModelMapper : ModelMapper<EkoFollowCountEntity, AmityMyFollowInfo>() {

    override fun map(entity: EkoFollowCountEntity): AmityMyFollowInfo {
        return AmityMyFollowInfo(
            followerCount = entity.followerCount ?: 0,
            followingCount = entity.followingCount ?: 0,
            pendingCount = entity.pendingCount ?: 0
        )
    }
}
