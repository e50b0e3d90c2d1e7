/*
 * Maps channel membership states to their server keys.
 */
package com.elvivik.socialcloud.sdk.model.chat.member

enum class AmityMembershipType(val apiKey: String) {
    MEMBER("member"),
    NONE("none"),
    BANNED("banned"),
    MUTED("muted");

    companion object {
        /**
         * Null or unknown keys map to NONE.
         */
        fun enumOf(apiKey: String?): AmityMembershipType = values().firstOrNull { it.apiKey == apiKey } ?: NONE
    }
}
