/*
 * Maps the three kinds of push-notification settings that the server returns (user, community and
 * channel) onto the SDK's settings models. Each keeps its enabled flag. The user and community
 * settings also keep a map from each known module or event to whether it is pushed.
 */
package com.syvavia.ekosdk.internal.mapper

import com.elvivik.socialcloud.sdk.model.chat.notification.AmityChannelNotificationSettings
import com.elvivik.socialcloud.sdk.model.core.notification.AmityUserNotificationModule
import com.elvivik.socialcloud.sdk.model.core.notification.AmityUserNotificationSettings
import com.elvivik.socialcloud.sdk.model.social.notification.AmityCommunityNotificationEvent
import com.elvivik.socialcloud.sdk.model.social.notification.AmityCommunityNotificationSettings
import com.syvavia.ekosdk.internal.api.dto.EkoPushNotificationEventDto
import com.syvavia.ekosdk.internal.api.dto.EkoPushNotificationModuleDto

/**
 * Modules and events that the SDK does not know are left out.
 */
class EkoPushNotificationMapper {

    /**
     * A null event list gives an empty map. If a module appears twice, toMap keeps the flag of the
     * later entry.
     */
    fun mapToUserNotificationSettings(dto: EkoPushNotificationModuleDto) = AmityUserNotificationSettings(
        isEnabled = dto.isEnabled,
        modules = dto.notifiableEvents.orEmpty().mapNotNull { event ->
            AmityUserNotificationModule.enumOf(event.moduleName)?.let { it to event.isPushNotifiable }
        }.toMap()
    )

    /**
     * Keyed by event name rather than module name, with the same handling of null lists and
     * duplicates as the user settings.
     */
    fun mapToCommunityNotificationSettings(dto: EkoPushNotificationEventDto) = AmityCommunityNotificationSettings(
        isEnabled = dto.isEnabled,
        events = dto.notifiableEvents.orEmpty().mapNotNull { event ->
            AmityCommunityNotificationEvent.enumOf(event.name)?.let { it to event.isPushNotifiable }
        }.toMap()
    )

    /**
     * Channel settings carry only the enabled flag, and no notifiable events are read here.
     */
    fun mapToChannelNotificationSettings(dto: EkoPushNotificationEventDto) =
        AmityChannelNotificationSettings(isEnabled = dto.isEnabled)
}
