/*
 * Retrofit calls for the current user's notification setting. The read adds only level=user and
 * answers with a per-module DTO. The save posts a user-level request to the URL that the channel
 * and community saves also use.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.user

import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.dto.EkoPushNotificationModuleDto
import com.syvavia.ekosdk.internal.api.socket.request.NotificationSaveSettingsRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

internal interface UserNotificationApi {

    @GET("api/v3/notification/setting?level=user")
    fun getSetting(): Single<EkoPushNotificationModuleDto>

    @POST("api/v3/notification/setting")
    fun saveSetting(@Body request: NotificationSaveSettingsRequest.User): Single<JsonObject>
}
