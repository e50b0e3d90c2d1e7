/*
 * Fetches the current user's markers through UserMarkerApi and maps them to entities with
 * UserMarkerEntityMapper. It saves them in UserMarkerLocalDataStore before emitting the whole
 * response DTO.
 */
package com.elvivik.socialcloud.sdk.chat.domain.marker.user

import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerApi
import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerLocalDataStore
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.UserMarkersDto
import io.reactivex.rxjava3.core.Single

/**
 * Fetches and stores the current user's markers.
 */
internal class GetUserMarkerUseCase {
    /**
     * The DTO is emitted only after the save completes. A failed request or failed save fails the
     * Single, and nothing is emitted.
     */
    fun execute(): Single<UserMarkersDto> =
        AmityHttpClient.get(UserMarkerApi::class)
            .flatMap { it.getUserMarkers() }
            .flatMap { dto ->
                UserMarkerLocalDataStore().saveUserMarkers(UserMarkerEntityMapper().map(dto.userMarkers))
                    .andThen(Single.just(dto))
            }
}
