/*
 * Turns API stream DTOs into new EkoStreamEntity objects, one per DTO, in the same order.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamEntity
import com.syvavia.ekosdk.internal.api.dto.EkoStreamDto

class StreamEntityMapper : EntityMapper<EkoStreamDto, EkoStreamEntity>() {

    /**
     * An empty list maps to an empty list; each field is copied as is, nulls included, except
     * isDeleted.
     */
    override fun map(list: List<EkoStreamDto>): List<EkoStreamEntity> = list.map { dto ->
        EkoStreamEntity().apply {
            streamId = dto.streamId
            title = dto.title
            description = dto.description
            status = dto.status
            resolution = dto.resolution
            thumbnailFileId = dto.thumbnailFileId
            watcherUrl = dto.watcherUrl
            streamerUrl = dto.streamerUrl
            recordings = dto.recordings
            userId = dto.userId
            metadata = dto.metadata
            // A missing isDeleted is stored as false, so an absent value counts as not deleted.
            isDeleted = dto.isDeleted ?: false
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
