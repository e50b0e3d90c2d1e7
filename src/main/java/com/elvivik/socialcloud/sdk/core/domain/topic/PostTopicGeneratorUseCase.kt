/*
 * Maps a post and an event choice to a topic string, as a Single whose value is computed when
 * execute is called.
 */
package com.elvivik.socialcloud.sdk.core.domain.topic

import com.elvivik.socialcloud.sdk.model.core.events.AmityPostEvents
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost

import io.reactivex.rxjava3.core.Single

internal class PostTopicGeneratorUseCase : TopicGenerationUseCase() {

    fun execute(post: AmityPost, events: AmityPostEvents): Single<String> {
        return Single.just(
                run {
                    when (events) {
                        AmityPostEvents.POST -> post.path
                        // For a post path P, COMMENTS gives P/comment/+, while POST gives P
                        // itself.
                        AmityPostEvents.COMMENTS -> "${post.path}/comment/+"
                    }
                }
        )
    }
}
