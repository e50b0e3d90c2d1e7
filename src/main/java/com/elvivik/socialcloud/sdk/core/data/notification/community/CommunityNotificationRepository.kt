/*
 * Gives callers community notification settings as domain types and hides the DTOs and the raw
 * JSON reply. Each call uses a new CommunityNotificationRemoteDataStore, and the repository keeps
 * no state of its own.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.community

import com.elvivik.socialcloud.sdk.model.social.notification.AmityCommunityNotificationEvent
import com.elvivik.socialcloud.sdk.model.social.notification.AmityCommunityNotificationSettings
import com.syvavia.ekosdk.internal.mapper.EkoPushNotificationMapper

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class CommunityNotificationRepository {
    fun saveNotificationSettings(
        communityId: String,
        isEnabled: Boolean,
        eventModifiers: List<AmityCommunityNotificationEvent.MODIFIER>?,
    ): Completable {
        // The enable flag and the optional modifier list are forwarded unchanged. ignoreElement
        // then discards the JsonObject reply, so callers see only completion or the error.
        return CommunityNotificationRemoteDataStore().saveSetting(
            communityId = communityId,
            isEnabled = isEnabled,
            eventModifiers = eventModifiers,
        )
            .ignoreElement()
    }

    fun getNotificationSettings(communityId: String): Single<AmityCommunityNotificationSettings> {
        // EkoPushNotificationMapper turns the fetched DTO into AmityCommunityNotificationSettings
        // only on success, and errors pass through unmapped.
        return CommunityNotificationRemoteDataStore().getSetting(communityId = communityId)
            .map { pushNotificationDto ->
                EkoPushNotificationMapper().mapToCommunityNotificationSettings(pushNotificationDto)
            }
    }
}
