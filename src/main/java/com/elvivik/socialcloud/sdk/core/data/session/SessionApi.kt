/*
 * Declares the Retrofit endpoints for device sessions, and every call sends the API key in the
 * X-API-Key header. The two register calls take the same body and return the same DTO, differing
 * only by the v3 or v4 path.
 */
package com.elvivik.socialcloud.sdk.core.data.session

import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceDto
import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceRequest

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface SessionApi {
    @POST("api/v3/sessions")
    fun registerDeviceLegacy(
        @Header("X-API-Key") apiKey: String,
        @Body request: RegisterDeviceRequest
    ): Single<RegisterDeviceDto>

    @POST("api/v4/sessions")
    fun registerDevice(
        @Header("X-API-Key") apiKey: String,
        @Body request: RegisterDeviceRequest
    ): Single<RegisterDeviceDto>

    /**
     * Uses the same path as the v3 register call but with GET, and reports only completion or an
     * error.
     */
    @GET("api/v3/sessions")
    fun verifyAccessToken(
        @Header("X-API-Key") apiKey: String
    ): Completable
}
