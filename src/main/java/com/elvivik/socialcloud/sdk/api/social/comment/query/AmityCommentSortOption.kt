/*
 * Sort orders for comment queries, each paired with its server key.
 */
package com.elvivik.socialcloud.sdk.api.social.comment.query

enum class AmityCommentSortOption(val apiKey: String) {
    FIRST_CREATED("firstCreated"),
    LAST_CREATED("lastCreated")
}
