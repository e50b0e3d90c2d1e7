/*
 * Builds the topic string for a comment's events and wraps it in a Single whose value is already
 * computed when execute returns.
 */
package com.elvivik.socialcloud.sdk.core.domain.topic

import com.elvivik.socialcloud.sdk.model.core.events.AmityCommentEvents
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment

import io.reactivex.rxjava3.core.Single

internal class CommentTopicGeneratorUseCase : TopicGenerationUseCase() {

    fun execute(comment: AmityComment, events: AmityCommentEvents): Single<String> {
        return Single.just(
                run {
                    // COMMENT is the only case, so the topic is the comment's own path.
                    when (events) {
                        AmityCommentEvents.COMMENT -> comment.path
                    }
                }
        )
    }
}
