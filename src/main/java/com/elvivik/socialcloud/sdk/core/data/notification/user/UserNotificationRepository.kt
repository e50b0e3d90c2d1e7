/*
 * Gives the SDK user notification settings by wrapping the remote data store. Saving drops the
 * server's JSON reply, so callers see only completion or an error. Reading maps the returned DTO
 * into AmityUserNotificationSettings.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.user

import com.elvivik.socialcloud.sdk.model.core.notification.AmityUserNotificationModule
import com.elvivik.socialcloud.sdk.model.core.notification.AmityUserNotificationSettings
import com.syvavia.ekosdk.internal.mapper.EkoPushNotificationMapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class UserNotificationRepository {
    /**
     * Each call creates a new remote data store; that class has no fields, so no state is shared
     * between calls.
     */
    fun saveNotificationSettings(
        isEnabled: Boolean,
        moduleModifiers: List<AmityUserNotificationModule.MODIFIER>? = null
    ): Completable =
        UserNotificationRemoteDataStore().saveSetting(isEnabled, moduleModifiers).ignoreElement()

    fun getNotificationSettings(): Single<AmityUserNotificationSettings> =
        UserNotificationRemoteDataStore().getSetting().map {
            EkoPushNotificationMapper().mapToUserNotificationSettings(it)
        }
}
