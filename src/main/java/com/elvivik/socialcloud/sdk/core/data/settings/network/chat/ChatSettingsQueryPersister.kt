/*
 * Turns a chat settings response into one ChatSettingsEntity and saves it as a one-element list.
 */
package com.elvivik.socialcloud.sdk.core.data.settings.network.chat

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.settings.network.NetworkSettingsLocalDataStore
import com.syvavia.ekosdk.internal.ChatSettingsEntity
import com.syvavia.ekosdk.internal.api.dto.ChatSettingsDto
import io.reactivex.rxjava3.core.Completable

internal class ChatSettingsQueryPersister : QueryPersister<ChatSettingsDto>() {

    override fun persist(dto: ChatSettingsDto): Completable {
        // Missing fields take defaults: chat counts as enabled and mentioned channels as disabled
        // when the server omits them. The preview setting is copied as it is, null included.
        val entity = ChatSettingsEntity().apply {
            enabled = dto.enabled ?: true
            isAllowMentionedChannelEnabled = dto.isAllowMentionedChannelEnabled ?: false
            messagePreviewSetting = dto.messagePreviewSetting
        }
        return NetworkSettingsLocalDataStore().saveChatSettings(listOf(entity))
    }
}
