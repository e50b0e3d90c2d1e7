/*
 * Sort orders for channel queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.chat.channel.query

enum class AmityChannelSortOption(val apiKey: String) {
    LAST_ACTIVITY("lastActivity"),
    LAST_CREATED("lastCreated"),
    DISPLAY_NAME("displayName")
}
