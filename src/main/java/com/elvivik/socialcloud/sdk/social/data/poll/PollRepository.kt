/*
 * Manages polls by sending each change to PollRemoteDataStore and writing the server's poll
 * payload to local storage through PollQueryPersister before the returned stream completes. Reads
 * come only from PollLocalDataStore and are mapped to AmityPoll. A create, close or vote therefore
 * reaches callers of observePoll only after the persist step has finished. Each call builds new
 * data-store, persister and mapper objects, so the repository holds no state of its own.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.elvivik.socialcloud.sdk.model.social.poll.AmityPoll
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer
import com.syvavia.ekosdk.EkoObjectRepository
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.dto.EkoPollQueryDto
import com.syvavia.ekosdk.internal.entity.PollEntity

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class PollRepository : EkoObjectRepository() {

    fun createPoll(
        question: String, answers: List<AmityPollAnswer.Data>,
        answerType: String, closedIn: Long?
    ): Single<String> {

        // The id is emitted only after persisting finishes, so a caller can observe the poll right
        // away; it is read from polls[0], and an empty polls list makes the Single fail.
        return PollRemoteDataStore().createPoll(question, answers, answerType, closedIn)
            .flatMap { pollDto: EkoPollQueryDto ->
                PollQueryPersister()
                    .persist(pollDto)
                    .andThen(Single.just(pollDto.polls[0].pollId))
            }
    }

    fun observePoll(pollId: String): Flowable<AmityPoll> {
        return PollLocalDataStore()
            .observePoll(pollId)
            .map { pollEntity: PollEntity ->
                PollModelMapper().map(pollEntity)
            }
    }

    /**
     * The closed poll's state comes from the server response, not from a local edit.
     */
    fun closePoll(pollId: String): Completable {
        return PollRemoteDataStore()
            .closePoll(pollId)
            .flatMapCompletable { pollDto: EkoPollQueryDto ->
                PollQueryPersister().persist(pollDto)
            }
    }

    fun deletePoll(pollId: String): Completable {
        return PollRemoteDataStore()
            .deletePoll(pollId)
            .flatMapCompletable { success: EkoDeletionDto ->
                if (success.isSuccess) {
                    // The local copy is removed only when the server reports success.
                    PollLocalDataStore().deletePoll(pollId)
                } else {
                    // When the server reports no success, the stream completes normally and the
                    // local copy stays.
                    Completable.complete()
                }
            }
    }

    /**
     * Vote results come from the server response and are stored locally.
     */
    fun vote(pollId: String, answerIds: List<String>): Completable {
        return PollRemoteDataStore()
            .vote(pollId, answerIds)
            .flatMapCompletable { pollDto: EkoPollQueryDto ->
                PollQueryPersister().persist(pollDto)
            }
    }

}
