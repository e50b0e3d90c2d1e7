/*
 * Retrofit calls that register and unregister a device for push notifications, each sending an API
 * key header with a request body and returning the JSON reply.
 */
package com.syvavia.ekosdk.internal.api

import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceForPushNotificationRequest
import com.syvavia.ekosdk.internal.api.http.request.UnregisterDeviceForPushNotificationRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST

interface EkoNotificationApi {

    @POST("api/v3/notification")
    fun registerNotificationToken(
        @Header("X-API-Key") apiKey: String,
        @Body request: RegisterDeviceForPushNotificationRequest
    ): Single<JsonObject>

    @HTTP(method = "DELETE", path = "api/v3/notification", hasBody = true)
    fun unregisterNotificationToken(
        @Header("X-API-Key") apiKey: String,
        @Body request: UnregisterDeviceForPushNotificationRequest
    ): Single<JsonObject>
}
