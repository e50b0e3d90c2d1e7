/*
 * Reads and writes the server's user notification settings over HTTP. Each method gets
 * UserNotificationApi from AmityHttpClient as a Single and chains its call on with flatMap. No
 * request is sent until the returned Single is subscribed to.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.user

import com.elvivik.socialcloud.sdk.model.core.notification.AmityUserNotificationModule
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoPushNotificationModuleDto
import com.syvavia.ekosdk.internal.api.mapper.EkoNotificationModuleRequestMapper
import com.syvavia.ekosdk.internal.api.socket.request.NotificationSaveSettingsRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

class UserNotificationRemoteDataStore {

    fun getSetting(): Single<EkoPushNotificationModuleDto> {
        return AmityHttpClient.get(UserNotificationApi::class).flatMap {
            it.getSetting()
        }
    }

    fun saveSetting(
        isEnabled: Boolean,
        moduleModifiers: List<AmityUserNotificationModule.MODIFIER>? = null
    ): Single<JsonObject> {
        // The request is built when saveSetting is called, not when it is subscribed to. A null
        // modifier list is passed to the mapper unchanged.
        val request = NotificationSaveSettingsRequest.User(
            isEnabled = isEnabled,
            modulePatch = EkoNotificationModuleRequestMapper().map(moduleModifiers)
        )
        return AmityHttpClient.get(UserNotificationApi::class).flatMap {
            it.saveSetting(request)
        }
    }
}
