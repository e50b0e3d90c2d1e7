/*
 * Sort orders for user searches, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.core.user.search

enum class AmityUserSortOption(val apiKey: String) {
    DISPLAYNAME("displayName"),
    FIRST_CREATED("firstCreated"),
    LAST_CREATED("lastCreated")
}
