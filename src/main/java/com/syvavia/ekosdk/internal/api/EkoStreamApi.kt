/*
 * Retrofit calls that fetch one stream by id and post a stream session with an API key header.
 */
package com.syvavia.ekosdk.internal.api

import com.syvavia.ekosdk.internal.api.dto.EkoStreamQueryDto
import com.syvavia.ekosdk.internal.api.http.request.StreamSessionRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

internal interface EkoStreamApi {

    @GET("api/v3/video-streaming/{streamId}")
    fun getStream(@Path("streamId") streamId: String): Single<EkoStreamQueryDto>

    @POST("api/v3/video-streaming/sessions")
    fun sendStreamSession(@Header("X-API-Key") apiKey: String, @Body request: StreamSessionRequest): Completable
}
