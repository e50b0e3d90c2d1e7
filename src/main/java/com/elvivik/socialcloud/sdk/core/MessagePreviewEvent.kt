/*
 * Defines the events that MessagePreviewEngine consumes from MessagePreviewEventBus: three message
 * events carrying the message and its sub-channel, two sub-channel events, and a preview setting
 * change. The companion helpers group them by kind.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.model.chat.settings.AmityMessagePreviewSetting
import com.syvavia.ekosdk.internal.api.dto.EkoMessageDto
import com.syvavia.ekosdk.internal.api.dto.SubChannelDto

internal sealed class MessagePreviewEvent {

    class MessageCreated(val message: EkoMessageDto, val subChannel: SubChannelDto) : MessagePreviewEvent()
    class MessageUpdated(val message: EkoMessageDto, val subChannel: SubChannelDto) : MessagePreviewEvent()
    class MessageDeleted(val message: EkoMessageDto, val subChannel: SubChannelDto) : MessagePreviewEvent()

    class SubChannelUpdated(val subChannel: SubChannelDto) : MessagePreviewEvent()
    class SubChannelDeleted(val subChannel: SubChannelDto) : MessagePreviewEvent()

    class MessagePreviewSettingChange(val messagePreviewSetting: AmityMessagePreviewSetting) : MessagePreviewEvent()

    companion object {

        /**
         * True for the three message events; sub-channel and setting events give false.
         */
        fun isMessageEvent(event: MessagePreviewEvent) = when (event) {
            is MessageCreated, is MessageUpdated, is MessageDeleted -> true
            else -> false
        }

        /**
         * True only for sub-channel updates and deletions.
         */
        fun isSubChannelEvent(event: MessagePreviewEvent) = when (event) {
            is SubChannelUpdated, is SubChannelDeleted -> true
            else -> false
        }
    }
}
