/*
 * Sort orders for community category queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.social.category.query

enum class AmityCommunityCategorySortOption(val apiKey: String) {
    NAME("name"),
    FIRST_CREATED("firstCreated"),
    LAST_CREATED("lastCreated")
}
