/*
 * Mention kinds keyed by API value; enumOf gives null for unknown or null input.
 */
package com.elvivik.socialcloud.sdk.core.mention

enum class AmityMentionType(val apiKey: String) {
    USER("user");

    companion object {
        fun enumOf(value: String?): AmityMentionType? = values().firstOrNull { it.apiKey == value }
    }
}
