/*
 * Builds the public AmitySubChannel model from a stored entity. It turns the stored channel-type
 * string into the channel type enum and attaches the creator, looked up by public id.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.chat.subchannel.AmitySubChannel
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.internal.SubChannelEntity

internal class SubChannelModelMapper : ModelMapper<SubChannelEntity, AmitySubChannel>() {

    /**
     * Arguments are positional, so swapping two neighbouring String fields would still compile but
     * fill the wrong properties.
     */
    override fun map(entity: SubChannelEntity) =
        AmitySubChannel(
            entity.subChannelId,
            entity.channelId,
            AmityChannel.Type.enumOf(entity.channelType),
            entity.channelPublicId,
            entity.name,
            entity.messageCount,
            entity.isDeleted,
            entity.latestMessageId,
            entity.lastActivity,
            entity.creatorId,
            entity.creatorPublicId,
            getUser(entity.creatorPublicId),
            entity.editedAt,
            entity.createdAt,
            entity.updatedAt,
            entity.path,
            entity.messagePreviewId
        )

    /**
     * Each call creates a new use case and runs the lookup synchronously during map, on the
     * caller's thread. The result may be null.
     */
    private fun getUser(userId: String): AmityUser? = UserGetUseCase().execute(userId)
}
