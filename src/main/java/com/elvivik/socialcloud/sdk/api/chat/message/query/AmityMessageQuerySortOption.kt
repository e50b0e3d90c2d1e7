/*
 * Sort orders for message queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.chat.message.query

enum class AmityMessageQuerySortOption(val apiKey: String) {
    FIRST_CREATED("firstCreated"),
    LAST_CREATED("lastCreated")
}
