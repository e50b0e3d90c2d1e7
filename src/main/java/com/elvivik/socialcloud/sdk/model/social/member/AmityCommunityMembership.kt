/*
 * Membership states of a user in a community, with their API strings.
 */
package com.elvivik.socialcloud.sdk.model.social.member

enum class AmityCommunityMembership(val value: String) {
    MEMBER("member"),
    NONE("none"),
    BANNED("banned");

    companion object {
        /**
         * Null or any unknown value, such as "left", maps to NONE.
         */
        fun enumOf(value: String?): AmityCommunityMembership = values().firstOrNull { it.value == value } ?: NONE
    }
}
