/*
 * Builds the marker topic for one sub-channel of a channel, taking only the network id from the
 * current user's first observed record.
 */
package com.elvivik.socialcloud.sdk.core.domain.topic

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.domain.user.UserObserveUseCase

import io.reactivex.rxjava3.core.Single

internal class SubChannelMarkerTopicGeneratorUseCase : TopicGenerationUseCase() {

    fun execute(subChannelId: String, channelId: String): Single<String> {
        return UserObserveUseCase().execute(AmityCoreClient.getUserId())
                .firstOrError()
                .map {
                    val userPath = it.path
                    val networkId = userPath.substringBefore("/")

                    // For network net1, channel c1 and sub-channel s1, this gives
                    // net1/marker/channel/c1/message/s1.
                    return@map "$networkId/marker/channel/${channelId}/message/$subChannelId"
                }
    }
}
