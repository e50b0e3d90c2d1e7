/*
 * Converts server sub-channel DTOs into database entities, filling every missing field except
 * messagePreviewId, createdAt and updatedAt with a default. The list overload sends each element
 * through the single-item map.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.SubChannelEntity
import com.syvavia.ekosdk.internal.api.dto.SubChannelDto
import org.joda.time.DateTime

class SubChannelEntityMapper: EntityMapper<SubChannelDto, SubChannelEntity>() {
   override fun map(list: List<SubChannelDto>): List<SubChannelEntity> = list.map { map(it) }

   fun map(dto: SubChannelDto): SubChannelEntity = SubChannelEntity().apply {
      subChannelId = dto.subChannelId ?: ""
      channelId = dto.channelId ?: ""
      channelPublicId = dto.channelPublicId ?: ""
      networkId = dto.networkId ?: ""
      // A missing channel type is stored as "community".
      channelType = dto.channelType ?: "community"
      name = dto.name ?: ""
      // The server's childCount becomes the entity's messageCount.
      messageCount = dto.childCount ?: 0
      isDeleted = dto.isDeleted ?: false
      latestMessageId = dto.latestMessageId ?: ""
      // A missing lastActivity becomes the moment of mapping, so mapping the same DTO twice can
      // give different times.
      lastActivity = dto.lastActivity ?: DateTime.now()
      creatorId = dto.creatorId ?: ""
      creatorPublicId = dto.creatorPublicId ?: ""
      path = dto.path ?: ""
      messagePreviewId = dto.messagePreviewId
      // If no edit time is sent, the creation time is used, so an unedited sub-channel reports its
      // creation time as its edit time.
      editedAt = dto.editedAt ?: dto.createdAt
      createdAt = dto.createdAt
      updatedAt = dto.updatedAt
   }
}
