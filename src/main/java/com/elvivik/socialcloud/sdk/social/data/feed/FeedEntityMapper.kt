/*
 * Converts feed DTOs from the API into FeedEntity rows, one per DTO, keeping list order.
 */
package com.elvivik.socialcloud.sdk.social.data.feed

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoFeedDto
import com.syvavia.ekosdk.internal.entity.FeedEntity

class FeedEntityMapper : EntityMapper<EkoFeedDto, FeedEntity>() {
    override fun map(list: List<EkoFeedDto>): List<FeedEntity> {
        return list.map { this.map(it) }
    }

    private fun map(dto: EkoFeedDto): FeedEntity =
        FeedEntity().apply {
            // feedId and postCount keep the entity's defaults when the DTO value is null; the
            // other fields are copied directly, nulls included.
            feedId = dto.feedId ?: feedId
            feedType = dto.feedType
            targetId = dto.targetId
            targetType = dto.targetType
            postCount = dto.postCount ?: postCount
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
}
