/*
 * Sort orders for channel member queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.chat.member.query

enum class AmityChannelMembershipSortOption(val apiKey: String) {
    FIRST_CREATED("firstCreated"),
    LAST_CREATED("lastCreated")
}
