/*
 * Sends poll create, close, delete and vote requests through the PollApi obtained from
 * AmityHttpClient. Each method builds its request body at call time, then flatMaps the Single that
 * yields the API into the matching call. Nothing is sent until the returned Single is subscribed,
 * and a failure to get the API arrives as that Single's error. Results come back as raw DTOs, not
 * stored entities.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.elvivik.socialcloud.sdk.model.social.poll.AmityPoll
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.dto.EkoPollQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.PollCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.PollUpdateRequest
import com.syvavia.ekosdk.internal.api.socket.request.PollVoteRequest
import io.reactivex.rxjava3.core.Single

class PollRemoteDataStore {

    fun createPoll(
        question: String,
        answers: List<AmityPollAnswer.Data>,
        answerType: String,
        closedIn: Long?
    ): Single<EkoPollQueryDto> {
        // Answers are turned into a JSON array by PollRepositoryHelper before being put in the
        // request; closedIn is passed through and may be null.
        val pollCreateRequest = PollCreateRequest(
            question,
            PollRepositoryHelper().convertAnswersToJsonArray(answers),
            answerType,
            closedIn
        )
        return AmityHttpClient.get(PollApi::class)
            .flatMap {
                it.createPoll(pollCreateRequest)
            }
    }

    fun closePoll(pollId: String): Single<EkoPollQueryDto> {
        // Closing is an update request whose only field is the CLOSED status value.
        val pollUpdateRequest = PollUpdateRequest(AmityPoll.Status.CLOSED.value)
        return AmityHttpClient.get(PollApi::class)
            .flatMap {
                it.updatePoll(pollId, pollUpdateRequest)
            }
    }

    fun deletePoll(pollId: String): Single<EkoDeletionDto> {
        return AmityHttpClient.get(PollApi::class)
            .flatMap {
                it.deletePoll(pollId)
            }
    }

    fun vote(pollId: String, answerIds: List<String>): Single<EkoPollQueryDto> {
        // Answer ids are sent exactly as given; empty or repeated ids are not checked here.
        val pollVoteRequest = PollVoteRequest(answerIds)
        return AmityHttpClient.get(PollApi::class)
            .flatMap {
                it.votePoll(pollId, pollVoteRequest)
            }
    }
}
