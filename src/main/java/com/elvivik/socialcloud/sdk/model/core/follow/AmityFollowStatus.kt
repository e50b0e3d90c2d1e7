/*
 * Lists follow states with their server keys.
 */
package com.elvivik.socialcloud.sdk.model.core.follow

enum class AmityFollowStatus(val apiKey: String) {
    NONE("none"),
    PENDING("pending"),
    ACCEPTED("accepted"),
    BLOCKED("blocked");

    companion object {
        /**
         * Null or unknown keys map to NONE.
         */
        fun enumOf(value: String?): AmityFollowStatus = values().firstOrNull { it.apiKey == value } ?: NONE
    }
}
