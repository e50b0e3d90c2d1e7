/*
 * Lists the notification modules keyed by their server strings.
 */
package com.elvivik.socialcloud.sdk.model.core.notification

enum class AmityUserNotificationModule(val apiKey: String) {
    CHAT("chat"),
    SOCIAL("social"),
    VIDEO_STREAMING("video-streaming");

    /**
     * Turns the module's notifications on or off.
     */
    class MODIFIER(val module: AmityUserNotificationModule, val isEnabled: Boolean)

    companion object {
        /**
         * Null or unknown keys give null rather than a default.
         */
        fun enumOf(apiKey: String?): AmityUserNotificationModule? = values().firstOrNull { it.apiKey == apiKey }
    }
}
