/*
 * Turns a stored follow-status entity into the public AmityFollowRelationship model by handing all
 * the work to EkoUserFollowStatusMapper.
 */
package com.elvivik.socialcloud.sdk.social.data.follow

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import com.syvavia.ekosdk.internal.mapper.EkoUserFollowStatusMapper

class FollowRelationshipModelMapper : ModelMapper<EkoUserFollowStatusEntity, AmityFollowRelationship>() {
    override fun map(entity: EkoUserFollowStatusEntity): AmityFollowRelationship {
        // A new EkoUserFollowStatusMapper is created on every call rather than shared.
        return EkoUserFollowStatusMapper().map(entity)
    }
}
