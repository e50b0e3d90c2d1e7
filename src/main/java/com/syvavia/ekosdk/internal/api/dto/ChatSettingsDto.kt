/*
 * Nullable chat settings from the API, matching the fields of ChatSettingsEntity.
 */
package com.syvavia.ekosdk.internal.api.dto

class ChatSettingsDto(
    val enabled: Boolean?,
    val isAllowMentionedChannelEnabled: Boolean?,
    val messagePreviewSetting: String?
)
