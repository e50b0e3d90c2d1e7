/*
 * Converts sub-channel marker DTOs from the API into database entities, one entity per DTO in the
 * same order, copying the ids and the last segment field by field.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.subchannel

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.SubChannelMarkerEntity
import com.syvavia.ekosdk.internal.api.dto.SubChannelMarkerDto
import org.joda.time.DateTime

class SubChannelMarkerEntityMapper: EntityMapper<SubChannelMarkerDto, SubChannelMarkerEntity>() {

    override fun map(list: List<SubChannelMarkerDto>): List<SubChannelMarkerEntity> {
        return list.map {
            map(it)
        }
    }

    fun map(dto: SubChannelMarkerDto): SubChannelMarkerEntity {
        val entity = SubChannelMarkerEntity()
        entity.setSubChannelId(dto.subChannelId)
        entity.setChannelId(dto.channelId)
        entity.setLastSegment(dto.lastSegment)
        // A missing createdAt or updatedAt becomes the time of mapping, so entities mapped from
        // one list can carry slightly different fallback times.
        entity.setCreatedAt(dto.createdAt?: DateTime.now())
        entity.setUpdatedAt(dto.updatedAt?: DateTime.now())
        return entity
    }

}
