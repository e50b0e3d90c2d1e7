/*
 * Room row of a poll keyed by pollId. Its answers are kept as a list that Room stores through a
 * type converter, and its timestamps, closedAt included, default to the epoch rather than null.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer
import org.joda.time.DateTime

@Entity(tableName = "poll")
class PollEntity {
    @PrimaryKey
    var pollId: String = ""
    var userId: String = ""
    var question: String = ""
    var answers: List<AmityPollAnswer> = emptyList()
    var answerType: String = ""
    var status: String = ""
    var closedAt: DateTime = DateTime(0)
    var isDeleted: Boolean = false
    var isVoted: Boolean = false
    var createdAt: DateTime = DateTime(0)
    var updatedAt: DateTime = DateTime(0)
}
