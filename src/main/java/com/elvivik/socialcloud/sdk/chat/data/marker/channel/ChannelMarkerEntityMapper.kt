/*
 * Converts channel marker DTOs from the server into database entities, one entity per DTO and in
 * the same order.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.channel

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.ChannelMarkerEntity
import com.syvavia.ekosdk.internal.api.dto.ChannelMarkerDto
import org.joda.time.DateTime

internal class ChannelMarkerEntityMapper : EntityMapper<ChannelMarkerDto, ChannelMarkerEntity>() {

    override fun map(list: List<ChannelMarkerDto>): List<ChannelMarkerEntity> {
        return list.map {
            map(it)
        }
    }

    fun map(dto: ChannelMarkerDto): ChannelMarkerEntity {
        return ChannelMarkerEntity().apply {
            channelId = dto.channelId
            userId = dto.userId
            // A deleted marker always stores zero unread, whatever the server sent; a deleted DTO
            // with unreadCount 5 is saved with 0.
            unreadCount = if (dto.isDeleted) 0 else dto.unreadCount
            isDeleted = dto.isDeleted
            hasMentioned = dto.hasMentioned
            // Missing timestamps fall back to the time of mapping, and the two now() calls are
            // separate, so they can differ slightly.
            createdAt = dto.createdAt ?: DateTime.now()
            updatedAt = dto.updatedAt ?: DateTime.now()
        }
    }
}
