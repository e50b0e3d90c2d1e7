/*
 * Makes the HTTP calls that read and save a community's push notification setting. A save can
 * carry per-event modifiers as well as the on/off flag. Both methods get the
 * CommunityNotificationApi service from AmityHttpClient as a Single and flatMap the request onto
 * it, so the call waits for that service.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.community

import com.elvivik.socialcloud.sdk.model.social.notification.AmityCommunityNotificationEvent
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoPushNotificationEventDto
import com.syvavia.ekosdk.internal.api.mapper.EkoCommunityNotificationEventRequestMapper
import com.syvavia.ekosdk.internal.api.socket.request.NotificationSaveSettingsRequest
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

class CommunityNotificationRemoteDataStore {

    fun getSetting(communityId: String): Single<EkoPushNotificationEventDto> {
        // The community id is sent as the generic targetId, and any error from getting the service
        // or from the call ends the Single.
        return AmityHttpClient.get(CommunityNotificationApi::class)
            .flatMap { service ->
                service.getSetting(
                    targetId = communityId,
                )
            }
    }

    fun saveSetting(
        communityId: String,
        isEnabled: Boolean,
        eventModifiers: List<AmityCommunityNotificationEvent.MODIFIER>?,
    ): Single<JsonObject> {
        // eventModifiers may be null and is passed unchanged to
        // EkoCommunityNotificationEventRequestMapper, whose result becomes the request's events;
        // the request is built eagerly, before subscription.
        val request = NotificationSaveSettingsRequest.Community(
            communityId = communityId,
            isEnabled = isEnabled,
            events = EkoCommunityNotificationEventRequestMapper().map(eventModifiers)
        )
        return AmityHttpClient.get(CommunityNotificationApi::class)
            .flatMap { service ->
                service.saveSetting(request)
            }
    }

}
