/*
 * Retrofit calls for one channel's push notification setting. The read fixes level=channel in the
 * URL and adds channelId as a query parameter. The save posts a channel-typed request body to the
 * shared setting URL and returns the raw JSON answer.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.channel

import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.dto.EkoPushNotificationEventDto
import com.syvavia.ekosdk.internal.api.socket.request.NotificationSaveSettingsRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ChannelNotificationApi {

    @GET("api/v3/notification/setting?level=channel")
    fun getSetting(@Query("channelId") targetId: String): Single<EkoPushNotificationEventDto>

    @POST("api/v3/notification/setting")
    fun saveSetting(@Body request: NotificationSaveSettingsRequest.Channel): Single<JsonObject>
}
