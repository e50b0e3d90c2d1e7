/*
 * Turns a cached message entity into the public message model. Fields are copied one to one,
 * except the type, which is parsed into an enum, and the mentionees, which are mapped separately.
 */
package com.elvivik.socialcloud.sdk.chat.data.message

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.data.mention.MentioneeModelMapper
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.syvavia.ekosdk.internal.EkoMessageEntity

internal class MessageModelMapper : ModelMapper<EkoMessageEntity, AmityMessage>() {

    /**
     * The sync state comes from the entity alone, because the entity mapper never sets it.
     * Mentionees are set after construction, not passed to it.
     */
    override fun map(entity: EkoMessageEntity) = AmityMessage(
        messageId = entity.messageId,
        uniqueId = entity.uniqueId,
        channelId = entity.channelId,
        subChannelId = entity.subChannelId,
        creatorId = entity.userId,
        parentId = entity.parentId,
        dataType = AmityMessage.DataType.enumOf(entity.type),
        rawData = entity.data,
        tags = entity.tags,
        segment = entity.channelSegment,
        reactions = entity.reactions,
        reactionCount = entity.reactionCount,
        flagCount = entity.flagCount,
        syncState = entity.syncState,
        isDeleted = entity.isDeleted,
        editedAt = entity.editedAt,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    ).apply { mentionees = MentioneeModelMapper().map(entity.mentionees) }
}
