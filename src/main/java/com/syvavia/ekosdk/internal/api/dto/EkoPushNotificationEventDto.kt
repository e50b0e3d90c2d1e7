/*
 * Push settings: an on switch plus per-event flags; the list of flags may be null.
 */
package com.syvavia.ekosdk.internal.api.dto

class EkoPushNotificationEventDto(
    val isEnabled: Boolean,
    val notifiableEvents: List<NotifiableEvent>?
) {
    class NotifiableEvent(val name: String, val isPushNotifiable: Boolean)
}
