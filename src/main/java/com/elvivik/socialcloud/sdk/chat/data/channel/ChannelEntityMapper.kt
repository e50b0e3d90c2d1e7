/*
 * Converts channel DTOs from the server into database entities, one entity per DTO, in the same
 * order.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.api.dto.ChannelDto
import com.syvavia.ekosdk.internal.entity.ChannelEntity

internal class ChannelEntityMapper : EntityMapper<ChannelDto, ChannelEntity>() {

    override fun map(list: List<ChannelDto>): List<ChannelEntity> = list.map { dto ->
        ChannelEntity().apply {
            channelId = dto.channelId
            channelType = dto.type
            displayName = dto.displayName
            avatarFileId = dto.avatarFileId
            metadata = dto.metadata
            // Missing tags become an empty AmityTags, and missing flags become false.
            tags = dto.tags ?: AmityTags()
            isPublic = dto.isPublic ?: false
            isDistinct = dto.isDistinct ?: false
            isMuted = dto.isMuted ?: false
            isDeleted = dto.isDeleted ?: false
            // Missing counts become zero, so a DTO with memberCount null is stored with 0.
            memberCount = dto.memberCount ?: 0
            messageCount = dto.messageCount ?: 0
            // Ids and timestamps are copied as they are, with no default.
            lastActivity = dto.lastActivity
            creatorId = dto.creatorId
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
