/*
 * Builds the current user's smart-feed messages topic from the first value of that user's observed
 * record.
 */
package com.elvivik.socialcloud.sdk.core.domain.topic

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.domain.user.UserObserveUseCase

import io.reactivex.rxjava3.core.Single

internal class SmartMessageTopicGeneratorUseCase : TopicGenerationUseCase() {

    fun execute(): Single<String> {
        return UserObserveUseCase().execute(AmityCoreClient.getUserId())
                .firstOrError()
                .map {
                    // userPath has the form networkId/.../userId
                    val userPath = it.path
                    // For a path such as net1/x/u1, networkId is net1 and userId is u1, which
                    // gives net1/smartfeed/u1/messages; a path with no slash supplies itself for
                    // both.
                    val userId = userPath.substringAfterLast("/")
                    val networkId = userPath.substringBefore("/")
                    return@map "$networkId/smartfeed/$userId/messages"
                }
    }
}
