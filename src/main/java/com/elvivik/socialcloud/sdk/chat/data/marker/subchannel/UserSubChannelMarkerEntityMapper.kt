/*
 * Copies each sub-channel marker from its server form into a new database entity, field by field,
 * keeping the list order.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.subchannel

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.UserSubChannelMarkerEntity
import com.syvavia.ekosdk.internal.api.dto.UserSubChannelMarkerDto

internal class UserSubChannelMarkerEntityMapper : EntityMapper<UserSubChannelMarkerDto, UserSubChannelMarkerEntity>() {

    /**
     * An empty list gives an empty list. A field added to the entity must be copied here, or it
     * keeps the value a new entity starts with.
     */
    override fun map(list: List<UserSubChannelMarkerDto>): List<UserSubChannelMarkerEntity> = list.map { dto ->
        UserSubChannelMarkerEntity().apply {
            subChannelId = dto.subChannelId
            channelId = dto.channelId
            userId = dto.userId
            readToSegment = dto.readToSegment
            lastMentionedSegment = dto.lastMentionedSegment
            isDeleted = dto.isDeleted
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
