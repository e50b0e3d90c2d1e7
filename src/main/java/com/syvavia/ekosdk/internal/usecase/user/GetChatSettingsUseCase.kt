/*
 * Reads the stored chat settings from the local user database and converts each emitted entity
 * into AmityChatSettings, so the returned Flowable emits once for each entity the DAO emits.
 */
package com.syvavia.ekosdk.internal.usecase.user

import com.elvivik.socialcloud.sdk.core.data.settings.network.chat.MessagePreviewSettingModelMapper
import com.elvivik.socialcloud.sdk.model.chat.settings.AmityChatSettings
import com.syvavia.ekosdk.internal.ChatSettingsEntity
import com.syvavia.ekosdk.internal.data.UserDatabase

import io.reactivex.rxjava3.core.Flowable

class GetChatSettingsUseCase {
    fun execute() : Flowable<AmityChatSettings> {
        val chatSettingsDao = UserDatabase.get().chatSettingsDao()
        // Settings are looked up under the fixed key CHAT_SETTINGS_ID, so each emission is a
        // single entity.
        return chatSettingsDao.getChatSettings("CHAT_SETTINGS_ID").map { mapToChatSettings(it) }
    }

    private fun mapToChatSettings(it: ChatSettingsEntity): AmityChatSettings {
        // The arguments are positional and must follow the AmityChatSettings constructor order;
        // the preview settings are built from the same entity by the mapper.
        return AmityChatSettings(
            it.enabled,
            it.isAllowMentionedChannelEnabled,
            MessagePreviewSettingModelMapper().map(it)
        )
    }
}
