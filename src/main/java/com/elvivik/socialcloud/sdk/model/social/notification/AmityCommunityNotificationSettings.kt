package com.elvivik.socialcloud.sdk.model.social.notification

/**
 * Whether the community sends the user notifications, and for which events.
 */
data class AmityCommunityNotificationSettings(
    val isEnabled: Boolean,
    val events: Map<AmityCommunityNotificationEvent, Boolean>
)
