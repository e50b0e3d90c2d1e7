/*
 * Turns a cached channel membership entity into the public AmityChannelMember, copying each field
 * as it is. The one exception is membership, which the entity holds as an apiKey string and which
 * goes back to an AmityMembershipType through enumOf.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.syvavia.ekosdk.internal.entity.ChannelMembershipEntity

internal class ChannelMembershipModelMapper : ModelMapper<ChannelMembershipEntity, AmityChannelMember>() {

    override fun map(entity: ChannelMembershipEntity) = AmityChannelMember(
        channelId = entity.channelId,
        userId = entity.userId,
        membership = AmityMembershipType.enumOf(entity.membership),
        isMuted = entity.isMuted,
        roles = entity.roles,
        permissions = entity.permissions,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    )
}
