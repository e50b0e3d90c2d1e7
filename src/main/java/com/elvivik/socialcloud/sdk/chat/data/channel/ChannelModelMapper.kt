/*
 * Turns a stored channel entity into the public AmityChannel model, reversing the step done by the
 * entity mapper.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.syvavia.ekosdk.internal.entity.ChannelEntity

internal class ChannelModelMapper : ModelMapper<ChannelEntity, AmityChannel>() {

    /**
     * The stored type string is converted with AmityChannel.Type.enumOf. Every other field is
     * copied unchanged, so defaults filled in by the entity mapper reach the model.
     */
    override fun map(entity: ChannelEntity) = AmityChannel(
        channelId = entity.channelId,
        channelType = AmityChannel.Type.enumOf(entity.channelType),
        displayName = entity.displayName,
        avatarFileId = entity.avatarFileId,
        metadata = entity.metadata,
        tags = entity.tags,
        isPublic = entity.isPublic,
        isDistinct = entity.isDistinct,
        isMuted = entity.isMuted,
        isDeleted = entity.isDeleted,
        memberCount = entity.memberCount,
        messageCount = entity.messageCount,
        lastActivity = entity.lastActivity,
        creatorId = entity.creatorId,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    )
}
