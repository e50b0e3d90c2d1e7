package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The network's chat settings, kept in one row.
 */
@Entity(tableName = "chat_settings")
class ChatSettingsEntity {
    @PrimaryKey
    var id: String = "CHAT_SETTINGS_ID"
    var enabled: Boolean = true
    var isAllowMentionedChannelEnabled: Boolean = false
    var messagePreviewSetting: String? = null
}
