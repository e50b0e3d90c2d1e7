package com.syvavia.ekosdk.internal.api.socket.request

import com.google.gson.JsonObject

/**
 * A notification setting to save, of the user, a community or a channel.
 */
sealed class NotificationSaveSettingsRequest(val level: String) {

    class User(val isEnabled: Boolean, val modulePatch: JsonObject) : NotificationSaveSettingsRequest("user")

    class Community(val communityId: String, val isEnabled: Boolean, val events: JsonObject) :
        NotificationSaveSettingsRequest("community")

    class Channel(val channelId: String, val isEnabled: Boolean) : NotificationSaveSettingsRequest("channel")
}
