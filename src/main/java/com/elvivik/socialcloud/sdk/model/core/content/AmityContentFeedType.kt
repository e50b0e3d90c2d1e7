package com.elvivik.socialcloud.sdk.model.core.content

enum class AmityContentFeedType(val apiKey: String) {
    POST("post"),
    MESSAGE("message");

    companion object {
        /**
         * The name of the request field that carries a feed type.
         */
        const val apiKey = "feedType"

        fun enumOf(value: String?): AmityContentFeedType? = values().firstOrNull { it.apiKey == value }
    }
}
