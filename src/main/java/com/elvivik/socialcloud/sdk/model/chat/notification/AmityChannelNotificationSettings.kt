/*
 * Holds whether notifications are enabled for a channel.
 */
package com.elvivik.socialcloud.sdk.model.chat.notification

data class AmityChannelNotificationSettings(val isEnabled: Boolean)
