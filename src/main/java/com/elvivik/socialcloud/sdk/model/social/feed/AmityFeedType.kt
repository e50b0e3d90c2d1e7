/*
 * Review states of a post feed, with their API strings.
 */
package com.elvivik.socialcloud.sdk.model.social.feed

enum class AmityFeedType(val apiKey: String) {
    NONE("none"),
    PUBLISHED("published"),
    REVIEWING("reviewing"),
    DECLINED("declined");

    companion object {
        /**
         * Null or unmatched input gives NONE; for example, "Published" gives NONE because matching
         * is case-sensitive.
         */
        fun enumOf(value: String?): AmityFeedType = values().firstOrNull { it.apiKey == value } ?: NONE
    }
}
