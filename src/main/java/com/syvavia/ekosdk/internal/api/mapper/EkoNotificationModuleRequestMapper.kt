/*
 * A null or empty list gives an empty object. When a module appears twice, the later modifier
 * replaces the earlier one's entry, so the last value wins.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.elvivik.socialcloud.sdk.model.core.notification.AmityUserNotificationModule
import com.google.gson.JsonObject

/**
 * The modules to change, as {"<module>": {"isPushNotifiable": <on>}}.
 */
class EkoNotificationModuleRequestMapper {

    fun map(modifiers: List<AmityUserNotificationModule.MODIFIER>?): JsonObject {
        val patch = JsonObject()
        modifiers?.forEach { modifier ->
            patch.add(modifier.module.apiKey, JsonObject().apply { addProperty("isPushNotifiable", modifier.isEnabled) })
        }
        return patch
    }
}
