/*
 * Reads and writes the notification setting of one channel. Each call creates a new repository and
 * passes it the channel id given at construction, along with the flag when saving.
 */
package com.elvivik.socialcloud.sdk.api.chat.notification

import com.elvivik.socialcloud.sdk.core.data.notification.channel.ChannelNotificationRepository
import com.elvivik.socialcloud.sdk.model.chat.notification.AmityChannelNotificationSettings
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The current user's notification setting of one channel.
 */
class AmityChannelNotification(private val channelId: String) {

    fun getSettings(): Single<AmityChannelNotificationSettings> =
        ChannelNotificationRepository().getNotificationSettings(channelId)

    fun setEnabled(isEnabled: Boolean): Completable =
        ChannelNotificationRepository().saveNotificationSettings(channelId, isEnabled)
}
