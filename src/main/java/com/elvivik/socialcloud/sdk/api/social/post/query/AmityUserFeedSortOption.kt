/*
 * Sort orders for user feed queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.social.post.query

enum class AmityUserFeedSortOption(val apiKey: String) {
    FIRST_CREATED("firstCreated"),
    LAST_CREATED("lastCreated")
}
