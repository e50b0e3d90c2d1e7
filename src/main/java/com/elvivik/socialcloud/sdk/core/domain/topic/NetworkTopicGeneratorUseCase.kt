/*
 * Emits the network id of the current user, taken from the first value of that user's observed
 * record by cutting its path at the first slash.
 */
package com.elvivik.socialcloud.sdk.core.domain.topic

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.domain.user.UserObserveUseCase

import io.reactivex.rxjava3.core.Single

internal class NetworkTopicGeneratorUseCase : TopicGenerationUseCase() {

    fun execute(): Single<String> {
        return UserObserveUseCase().execute(
            AmityCoreClient.getUserId()
        ).firstOrError()
            .map {
                val userPath = it.path
                // A path with no slash is returned whole.
                val networkId = userPath.substringBefore("/")
                return@map networkId
            }
    }
}
