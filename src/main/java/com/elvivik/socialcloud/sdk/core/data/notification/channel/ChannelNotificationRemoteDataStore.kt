/*
 * Makes the two HTTP calls behind a channel's push notification setting: one reads the raw setting
 * and one saves an on/off flag. Each call first gets the ChannelNotificationApi service from
 * AmityHttpClient as a Single, then chains the request onto it with flatMap.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.channel

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoPushNotificationEventDto
import com.syvavia.ekosdk.internal.api.socket.request.NotificationSaveSettingsRequest
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

class ChannelNotificationRemoteDataStore {

    fun getSetting(channelId: String): Single<EkoPushNotificationEventDto> {
        // The request starts only after the service Single succeeds. A failure at either step ends
        // the returned Single with that error.
        return AmityHttpClient.get(ChannelNotificationApi::class)
            .flatMap { service ->
                service.getSetting(
                    targetId = channelId,
                )
            }
    }

    fun saveSetting(channelId: String, allowed: Boolean): Single<JsonObject> {
        // The request object is built as soon as saveSetting is called, before anyone subscribes;
        // allowed is stored as its isEnabled field.
        val request = NotificationSaveSettingsRequest.Channel(
            channelId = channelId,
            isEnabled = allowed,
        )
        return AmityHttpClient.get(ChannelNotificationApi::class)
            .flatMap { service ->
                service.saveSetting(request)
            }
    }

}
