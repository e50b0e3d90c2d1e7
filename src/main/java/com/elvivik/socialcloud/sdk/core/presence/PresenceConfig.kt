package com.elvivik.socialcloud.sdk.core.presence

/**
 * The presence settings: whether the user shares presence, and the network's intervals in
 * seconds.
 */
data class PresenceConfig(
    val enable: Boolean,
    val heartbeatInterval: Long,
    val presenceSyncInterval: Long
) {
    companion object {
        /**
         * Seconds after the last heartbeat during which a user counts as online.
         */
        const val ONLINE_THRESHOLD = 60
    }
}
