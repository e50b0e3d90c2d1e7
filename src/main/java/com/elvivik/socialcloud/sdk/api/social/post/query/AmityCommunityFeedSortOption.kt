/*
 * Sort orders for community feed queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.social.post.query

enum class AmityCommunityFeedSortOption(val apiKey: String) {
    FIRST_CREATED("firstCreated"),
    LAST_CREATED("lastCreated")
}
