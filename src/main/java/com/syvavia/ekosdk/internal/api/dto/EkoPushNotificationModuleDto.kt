/*
 * Push settings: an on switch plus per-module flags; the list of flags may be null.
 */
package com.syvavia.ekosdk.internal.api.dto

class EkoPushNotificationModuleDto(
    val isEnabled: Boolean,
    val notifiableEvents: List<NotifiableEvent>?
) {
    class NotifiableEvent(val moduleName: String, val isPushNotifiable: Boolean)
}
