package com.elvivik.socialcloud.sdk.core.data.settings.network.chat

import com.elvivik.socialcloud.sdk.model.chat.settings.AmityMessagePreviewSetting
import com.syvavia.ekosdk.internal.ChatSettingsEntity

/**
 * A setting the SDK does not know shows previews of deleted messages too.
 */
class MessagePreviewSettingModelMapper {

    fun map(entity: ChatSettingsEntity): AmityMessagePreviewSetting {
        return AmityMessagePreviewSetting.values().firstOrNull { it.apiKey == entity.messagePreviewSetting }
            ?: AmityMessagePreviewSetting.MESSAGE_PREVIEW_INCLUDE_DELETED
    }
}
