/*
 * Names each kind of real-time topic and builds its topic string on request. Each subclass passes
 * a fixed nonce and, in generateTopic, creates the matching use case and returns the Single that
 * its execute gives. Subclasses that carry a post, community, comment, sub-channel ids or an event
 * set hand those on to that use case, so one subclass covers many topics. The nonce does not
 * include those arguments, so two POST topics for different posts share the same nonce.
 */
package com.elvivik.socialcloud.sdk.model.core.events

import com.elvivik.socialcloud.sdk.core.domain.topic.CommentTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.CommunityTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.FollowTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.NetworkTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.PostTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.SmartChannelTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.SmartMessageFeedTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.SmartMessageTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.core.domain.topic.SubChannelMarkerTopicGeneratorUseCase
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import io.reactivex.rxjava3.core.Single

/**
 * A real-time topic; nonce names it in logs.
 */
sealed class AmityTopic(val nonce: String) {

    /**
     * A new use case is created on each call, so two calls give two separate Singles.
     */
    abstract fun generateTopic(): Single<String>

    /**
     * NETWORK and the three SMART topics carry no arguments, and their use cases are called
     * without any.
     */
    class NETWORK : AmityTopic("network") {
        override fun generateTopic() = NetworkTopicGeneratorUseCase().execute()
    }

    class SMART_CHANNEL : AmityTopic("smart_channel") {
        override fun generateTopic() = SmartChannelTopicGeneratorUseCase().execute()
    }

    class SMART_MESSAGE_FEED : AmityTopic("smart_message_feed") {
        override fun generateTopic() = SmartMessageFeedTopicGeneratorUseCase().execute()
    }

    class SMART_MESSAGE : AmityTopic("smart_message") {
        override fun generateTopic() = SmartMessageTopicGeneratorUseCase().execute()
    }

    /**
     * Passes both ids on in subChannelId, channelId order.
     */
    class SUB_CHANNEL_MARKER(val subChannelId: String, val channelId: String) : AmityTopic("sub_channel_marker") {
        override fun generateTopic() = SubChannelMarkerTopicGeneratorUseCase().execute(subChannelId, channelId)
    }

    /**
     * events chooses between the post itself and its comments.
     */
    class POST(val post: AmityPost, val events: AmityPostEvents) : AmityTopic("post") {
        override fun generateTopic() = PostTopicGeneratorUseCase().execute(post, events)
    }

    class COMMUNITY(val community: AmityCommunity, val events: AmityCommunityEvents) : AmityTopic("community") {
        override fun generateTopic() = CommunityTopicGeneratorUseCase().execute(community, events)
    }

    class COMMENT(val comment: AmityComment, val events: AmityCommentEvents) : AmityTopic("comment") {
        override fun generateTopic() = CommentTopicGeneratorUseCase().execute(comment, events)
    }

    /**
     * FOLLOW carries no user; only the event set reaches the use case.
     */
    class FOLLOW(val events: AmityFollowEvents) : AmityTopic("follow") {
        override fun generateTopic() = FollowTopicGeneratorUseCase().execute(events)
    }
}
