/*
 * Builds the current user's follower or following topic from the first value of that user's
 * observed record, reusing the network id from its path. If the stream ends without a value, the
 * Single fails.
 */
package com.elvivik.socialcloud.sdk.core.domain.topic

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.domain.user.UserObserveUseCase
import com.elvivik.socialcloud.sdk.model.core.events.AmityFollowEvents

import io.reactivex.rxjava3.core.Single

internal class FollowTopicGeneratorUseCase : TopicGenerationUseCase() {

    fun execute(events: AmityFollowEvents): Single<String> {
        return UserObserveUseCase().execute(AmityCoreClient.getUserId())
                .firstOrError()
                .map {
                    val userPath = it.path
                    val networkId = userPath.substringBefore("/")
                    val userMId = it.mid
                    return@map when (events) {
                        // The user's mid fills the first slot for followers and the second for
                        // followings, for example net/membership/m1/+/+ versus
                        // net/membership/+/m1/+.
                        AmityFollowEvents.MY_FOLLOWERS -> "${networkId}/membership/${userMId}/+/+"
                        AmityFollowEvents.MY_FOLLOWINGS -> "${networkId}/membership/+/${userMId}/+"
                    }
                }
    }
}
