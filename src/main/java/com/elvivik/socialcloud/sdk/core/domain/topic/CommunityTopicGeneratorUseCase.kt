/*
 * Maps a community and an event choice to a topic string built from the community path, returned
 * as a Single whose value is computed when execute is called.
 */
package com.elvivik.socialcloud.sdk.core.domain.topic

import com.elvivik.socialcloud.sdk.model.core.events.AmityCommunityEvents
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity

import io.reactivex.rxjava3.core.Single

internal class CommunityTopicGeneratorUseCase : TopicGenerationUseCase() {

    fun execute(community: AmityCommunity, events: AmityCommunityEvents): Single<String> {
        return Single.just(
                run {
                    when (events) {
                        AmityCommunityEvents.COMMUNITY -> community.path
                        // For a path P, POSTS gives P/post/+, COMMENTS gives P/post/+/comment/+,
                        // and POSTS_AND_COMMENTS gives P/post/#.
                        AmityCommunityEvents.POSTS -> "${community.path}/post/+"
                        AmityCommunityEvents.COMMENTS -> "${community.path}/post/+/comment/+"
                        AmityCommunityEvents.POSTS_AND_COMMENTS -> "${community.path}/post/#"
                    }
                }
        )
    }
}
