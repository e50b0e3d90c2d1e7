/*
 * Maps one cached poll entity to the public AmityPoll model.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPoll
import com.syvavia.ekosdk.internal.entity.PollEntity

internal class PollModelMapper : ModelMapper<PollEntity, AmityPoll>() {

    /**
     * answerType and status are kept as raw values in the entity and turned into enums through
     * fromValue; every other field is copied unchanged.
     */
    override fun map(entity: PollEntity) = AmityPoll(
        pollId = entity.pollId,
        userId = entity.userId,
        question = entity.question,
        answers = entity.answers,
        answerType = AmityPoll.AnswerType.fromValue(entity.answerType),
        status = AmityPoll.Status.fromValue(entity.status),
        closedAt = entity.closedAt,
        isDeleted = entity.isDeleted,
        isVoted = entity.isVoted,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    )
}
