/*
 * Converts poll DTOs into PollEntity rows, one per DTO, keeping list order.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoPollDto
import com.syvavia.ekosdk.internal.entity.PollEntity

class PollEntityMapper : EntityMapper<EkoPollDto, PollEntity>() {

    override fun map(list: List<EkoPollDto>): List<PollEntity> {
        return list.map { map(it) }
    }

    private fun map(dto: EkoPollDto): PollEntity {
        return PollEntity().apply {
            // Each of these DTO fields overwrites the entity only when it is non-null, so a
            // missing field leaves PollEntity's default in place.
            dto.pollId?.let { pollId = it }
            dto.userId?.let { userId = it }
            dto.question?.let { question = it }
            dto.answers?.let { answers = it }
            dto.answerType?.let { answerType = it }
            dto.status?.let { status = it }
            dto.closedAt?.let { closedAt = it }
            dto.isDeleted?.let { isDeleted = it }
            dto.isVoted?.let { isVoted = it }
            // The timestamps are assigned directly without the null check used above.
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
