/*
 * Registers a device for a user against the token API and returns the server's response as an
 * RxJava 3 Single.
 */
package com.elvivik.socialcloud.sdk.core.data.auth

import co.amity.rxbridge.toRx2
import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceDto
import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceRequest
import com.github.davidmoten.rx2.RetryWhen

import io.reactivex.rxjava3.core.Single

import java.util.UUID
import java.util.concurrent.TimeUnit

internal class TokenRemoteDataStore {

    fun createToken(
        endpoint: AmityEndpoint,
        apiKey: String,
        userId: String,
        displayName: String? = null,
        secureToken: String? = null
    ): Single<RegisterDeviceDto> {
        // A new random device id is made on every call.
        val deviceId = UUID.randomUUID().toString()
        val body = RegisterDeviceRequest.create(userId, displayName, deviceId, secureToken)

        // Bridged to RxJava 2 for the RetryWhen helper and then back. Any error except a global
        // ban is retried up to 3 times, waiting 1 s, then 1.5 s, then 2.25 s, with a 10 s cap.
        return TokenApi.token(endpoint).registerDevice(apiKey, body).toRx2()
            .retryWhen(
                RetryWhen.retryIf { throwable -> AmityError.from(throwable) != AmityError.USER_IS_GLOBAL_BANNED }
                    .maxRetries(3)
                    .exponentialBackoff(1, 10, TimeUnit.SECONDS, 1.5)
                    .build()
            )
            .toRx3()
    }

}
