/*
 * Maps server messages to database entities, one new entity per dto in list order. An absent type,
 * tags, reactions or mentionees are filled with empty values.
 */
package com.elvivik.socialcloud.sdk.chat.data.message

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.EkoMessageEntity
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import com.syvavia.ekosdk.internal.api.dto.EkoMessageDto

/**
 * A message already stored keeps its local uniqueId; a new one takes its messageId.
 */
internal class MessageEntityMapper : EntityMapper<EkoMessageDto, EkoMessageEntity>() {

    override fun map(list: List<EkoMessageDto>): List<EkoMessageEntity> = list.map { dto ->
        EkoMessageEntity().apply {
            messageId = dto.messageId
            // Reads the database synchronously for every message, on whatever thread runs map, so
            // a list of 20 messages costs 20 lookups.
            uniqueId = MessageLocalDataStore().getMessageUniqueId(dto.messageId) ?: dto.messageId
            channelId = dto.channelId
            subChannelId = dto.subChannelId
            userId = dto.userId
            parentId = dto.parentId
            // The entity then holds an empty string, and that is what the model mapper parses for
            // a message with no type.
            type = dto.dataType ?: ""
            data = dto.data
            tags = dto.tags ?: AmityTags()
            channelSegment = dto.segment
            reactions = dto.reactions ?: AmityReactionMap()
            reactionCount = dto.reactionsCount
            flagCount = dto.flagCount
            // Each mentionee is rebuilt from its type and user ids only, so any other field it
            // carries is dropped.
            mentionees = dto.mentionees?.map { EkoMentioneesDto(it.type, it.userPublicIds) } ?: emptyList()
            isDeleted = dto.isDeleted
            editedAt = dto.editedAt
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
