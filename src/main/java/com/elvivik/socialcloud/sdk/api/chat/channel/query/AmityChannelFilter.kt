/*
 * Membership filters for channel queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.chat.channel.query

enum class AmityChannelFilter(val apiKey: String) {
    ALL("all"),
    MEMBER("member"),
    NOT_MEMBER("notMember")
}
