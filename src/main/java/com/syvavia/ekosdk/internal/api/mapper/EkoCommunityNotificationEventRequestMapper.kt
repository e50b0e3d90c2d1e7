/*
 * A null or empty list gives {}. When two modifiers name one event, the later one replaces the
 * earlier entry, so true and then false sends false.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.elvivik.socialcloud.sdk.model.social.notification.AmityCommunityNotificationEvent
import com.google.gson.JsonObject

/**
 * The events to change, as {"<event>": {"isPushNotifiable": <on>}}.
 */
class EkoCommunityNotificationEventRequestMapper {

    fun map(modifiers: List<AmityCommunityNotificationEvent.MODIFIER>?): JsonObject {
        val events = JsonObject()
        modifiers?.forEach { modifier ->
            events.add(modifier.event.apiKey, JsonObject().apply { addProperty("isPushNotifiable", modifier.isEnabled) })
        }
        return events
    }
}
