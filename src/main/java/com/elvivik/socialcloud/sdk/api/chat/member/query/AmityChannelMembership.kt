/*
 * Membership states of channel members, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.chat.member.query

enum class AmityChannelMembership(val apiKey: String) {
    MEMBER("member"),
    BANNED("banned"),
    MUTED("muted")
}
