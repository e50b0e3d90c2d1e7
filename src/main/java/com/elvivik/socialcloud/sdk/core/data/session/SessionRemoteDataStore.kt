/*
 * Registers a device with the session service and checks an access token over HTTP. Each call gets
 * a SessionApi from AmityHttpClient as a Single and chains the request onto it, so nothing is sent
 * until the result is subscribed. isLegacyVersion picks the v3 or v4 sessions endpoint.
 */
package com.elvivik.socialcloud.sdk.core.data.session

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceDto
import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceRequest

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class SessionRemoteDataStore {
    fun registerDevice(
        apiKey: String,
        userId: String,
        displayName: String?,
        deviceId: String,
        authToken: String?,
        isLegacyVersion: Boolean
    ): Single<RegisterDeviceDto> {
        // Building the request in fromCallable defers it to subscription, so an exception from
        // create arrives as an error of the Single rather than a throw at call time.
        return Single
            .fromCallable {
                RegisterDeviceRequest.create(userId, displayName, deviceId, authToken)
            }
            .flatMap { deviceRegisterRequest ->
                if (isLegacyVersion) {
                    AmityHttpClient
                        .get(SessionApi::class)
                        .flatMap { it.registerDeviceLegacy(apiKey, deviceRegisterRequest) }
                } else {
                    AmityHttpClient
                        .get(SessionApi::class)
                        .flatMap { it.registerDevice(apiKey, deviceRegisterRequest) }
                }
            }
    }

    /**
     * An error from getting the client or from the GET request ends the Completable with that
     * error.
     */
    fun verifyAccessToken(apiKey: String): Completable {
        return AmityHttpClient
            .get(SessionApi::class)
            .flatMapCompletable { it.verifyAccessToken(apiKey) }
    }
}
