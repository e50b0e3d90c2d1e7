/*
 * Tests poll creation, observation, voting, closing and deletion, plus the rules for single-answer
 * and closed polls. create() makes a single-answer poll with the text answers "pizza" and "salad"
 * and returns its id. Results are read either from the backend record or from observePoll, whose
 * await with a predicate waits for the emission showing the expected change.
 */
package com.elvivik.socialcloud.sdk.social

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPoll
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer
import com.elvivik.socialcloud.sdk.social.data.poll.PollRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import io.reactivex.rxjava3.core.Flowable
import android.os.Parcel
import java.util.concurrent.TimeUnit

class PollTest : SdkTest() {

    /**
     * "single" sets the answer type that voteRules relies on when it rejects a two-answer vote.
     */
    private fun create() = PollRepository().createPoll("lunch?", listOf(AmityPollAnswer.Data.TEXT("pizza"), AmityPollAnswer.Data.TEXT("salad")), "single", null).blockingGet()

    @Test
    fun poll1_createPoll() {
        val id = create()
        assertEquals("lunch?", backend.social.polls[id]!!["question"].asString)
    }

    @Test
    fun poll2_observePoll() {
        val poll = PollRepository().observePoll(create()).await()
        // Answers keep the order they were given at creation.
        assertEquals(listOf("pizza", "salad"), poll.answers.map { it.data })
        assertEquals(AmityPoll.Status.OPEN, poll.status)
    }

    @Test
    fun poll3_vote() {
        val id = create()
        val answer = PollRepository().observePoll(id).await().answers.first().id
        PollRepository().vote(id, listOf(answer)).blockingAwait()
        val poll = PollRepository().observePoll(id).await { it.isVoted }
        assertEquals(1, poll.answers.first().voteCount)
        assertTrue(poll.answers.first().isVotedByUser)
        // Writes the answer to a Parcel, rewinds to position 0 and reads it back. Equality checks
        // that the answer survives a parcel round-trip.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(poll.answers.first(), 0)
        parcel.setDataPosition(0)
        assertEquals(poll.answers.first(), parcel.readParcelable<AmityPollAnswer>(AmityPollAnswer::class.java.classLoader))
    }

    @Test
    fun poll4_closePoll() {
        val id = create()
        PollRepository().closePoll(id).blockingAwait()
        assertEquals(AmityPoll.Status.CLOSED, PollRepository().observePoll(id).await { it.status == AmityPoll.Status.CLOSED }.status)
    }

    @Test
    fun poll5_deletePoll() {
        val id = create()
        // Observing once before deleting makes sure the poll is in the local cache.
        PollRepository().observePoll(id).await()
        PollRepository().deletePoll(id).blockingAwait()
        assertTrue(backend.social.polls[id]!!["isDeleted"].asBoolean)
        // After deletion no poll should be emitted within one second. The timeout error is turned
        // into an empty stream, so the collected list is empty.
        val left = PollRepository().observePoll(id).take(1).timeout(1, TimeUnit.SECONDS).onErrorResumeNext { _: Throwable -> Flowable.empty() }
        assertTrue(left.toList().blockingGet().isEmpty())
    }

    @Test
    fun voteRules_singleAnswerAndClosedPoll() {
        val id = create()
        val (pizza, salad) = PollRepository().observePoll(id).await().answers.map { it.id }
        PollRepository().vote(id, listOf(pizza)).blockingAwait()
        // A second vote on a single-answer poll replaces the first, so the counts become [0, 1]
        // rather than [1, 1].
        PollRepository().vote(id, listOf(salad)).blockingAwait()
        val poll = PollRepository().observePoll(id).await { it.answers.last().voteCount == 1 }
        assertEquals(listOf(0, 1), poll.answers.map { it.voteCount })
        // Voting for two answers on a single poll fails, and voting after closing fails too. The
        // final line shows the counts are unchanged at [0, 1].
        PollRepository().vote(id, listOf(pizza, salad)).test().awaitDone(10, TimeUnit.SECONDS).assertError { true }
        PollRepository().closePoll(id).blockingAwait()
        PollRepository().vote(id, listOf(pizza)).test().awaitDone(10, TimeUnit.SECONDS).assertError { true }
        assertEquals(listOf(0, 1), PollRepository().observePoll(id).await().answers.map { it.voteCount })
    }
}
