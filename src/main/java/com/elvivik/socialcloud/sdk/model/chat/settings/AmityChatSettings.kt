/*
 * Holds whether chat and channel mentions are enabled, and the message preview mode.
 */
package com.elvivik.socialcloud.sdk.model.chat.settings

data class AmityChatSettings(
    val enabled: Boolean,
    val isAllowMentionedChannelEnabled: Boolean,
    private val messagePreviewSetting: AmityMessagePreviewSetting
) {
    fun messagePreviewSetting(): AmityMessagePreviewSetting = messagePreviewSetting
}
