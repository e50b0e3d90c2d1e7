/*
 * Presents channel notification settings to callers as domain types. It creates a new
 * ChannelNotificationRemoteDataStore for each call and keeps no state, so its methods can be
 * called in any order.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.channel

import com.elvivik.socialcloud.sdk.model.chat.notification.AmityChannelNotificationSettings
import com.syvavia.ekosdk.internal.mapper.EkoPushNotificationMapper

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class ChannelNotificationRepository {
    fun saveNotificationSettings(
        channelId: String,
        allowed: Boolean,
    ): Completable {
        // ignoreElement drops the server's JsonObject reply, so the Completable only reports
        // success or the request's error.
        return ChannelNotificationRemoteDataStore().saveSetting(
            channelId = channelId,
            allowed = allowed,
        )
            .ignoreElement()
    }

    fun getNotificationSettings(channelId: String): Single<AmityChannelNotificationSettings> {
        // The raw DTO goes through EkoPushNotificationMapper only after the fetch succeeds; if the
        // fetch fails, the mapping never runs.
        return ChannelNotificationRemoteDataStore().getSetting(channelId = channelId)
            .map { pushNotificationDto ->
                EkoPushNotificationMapper().mapToChannelNotificationSettings(pushNotificationDto)
            }
    }
}
