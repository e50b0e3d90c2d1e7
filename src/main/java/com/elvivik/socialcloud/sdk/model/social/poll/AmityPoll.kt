/*
 * Immutable, parcelable model of a poll: its question, answers, answer type, open or closed
 * status, timestamps, and deleted and voted flags. Status and AnswerType are sealed classes whose
 * singleton objects each carry a string value. Their fromValue functions map a raw string back to
 * the matching object.
 */
package com.elvivik.socialcloud.sdk.model.social.poll

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class AmityPoll(val pollId: String,
                     val userId: String,
                     val question: String,
                     val answers: List<AmityPollAnswer>,
                     val answerType: AnswerType,
                     val status: Status,
                     val closedAt: DateTime,
                     val isDeleted: Boolean,
                     val isVoted: Boolean,
                     val createdAt: DateTime,
                     val updatedAt: DateTime) : Parcelable {

    /**
     * Both cases are singleton objects, so a Status can be compared by identity, and its value
     * string is kept for conversion.
     */
    sealed class Status(val value: String) : Parcelable {
        @Parcelize
        object OPEN : Status(value = "open")

        @Parcelize
        object CLOSED : Status(value = "closed")

        companion object {
            // Unrecognised values are treated as closed
            fun fromValue(value: String): Status {
                // Matching is exact and case-sensitive, so "open" gives OPEN while "OPEN" falls
                // through to the else branch.
                return when (value) {
                    (OPEN.value) -> {
                        OPEN
                    }
                    (CLOSED.value) -> {
                        CLOSED
                    }
                    else -> CLOSED
                }
            }
        }
    }

    sealed class AnswerType(val value: String) : Parcelable {
        @Parcelize
        object SINGLE : AnswerType(value = "single")

        @Parcelize
        object MULTIPLE : AnswerType(value = "multiple")

        companion object {
            // Unrecognised values are treated as single choice
            fun fromValue(value: String): AnswerType {
                // Matching is exact here as well, so "multiple" gives MULTIPLE but "Multiple"
                // falls through to else.
                return when (value) {
                    (SINGLE.value) -> {
                        SINGLE
                    }
                    (MULTIPLE.value) -> {
                        MULTIPLE
                    }
                    else -> SINGLE
                }
            }
        }
    }
}
