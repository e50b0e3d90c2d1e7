/*
 * Lists video resolutions keyed by their server strings.
 */
package com.elvivik.socialcloud.sdk.model.core.file

enum class AmityVideoResolution(val apiKey: String) {
    RES_480("480p"),
    RES_720("720p"),
    RES_1080("1080p"),
    RES_4K("4k");

    companion object {
        /**
         * Unlike the enumOf methods that fall back to a default, an unknown value gives null here.
         */
        fun enumOf(value: String?): AmityVideoResolution? = values().firstOrNull { it.apiKey == value }
    }
}
