package com.elvivik.socialcloud.sdk.model.core.notification

/**
 * Whether the user gets notifications, and which modules send them.
 */
data class AmityUserNotificationSettings(
    val isEnabled: Boolean,
    val modules: Map<AmityUserNotificationModule, Boolean>
)
