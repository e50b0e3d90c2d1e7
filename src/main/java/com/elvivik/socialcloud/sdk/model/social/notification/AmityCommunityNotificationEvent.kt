/*
 * Community notification event kinds, with their dotted API keys.
 */
package com.elvivik.socialcloud.sdk.model.social.notification

enum class AmityCommunityNotificationEvent(val apiKey: String) {
    POST_CREATED("post.created"),
    POST_REACTED("post.reacted"),
    COMMENT_CREATED("comment.created"),
    COMMENT_REPLIED("comment.replied"),
    COMMENT_REACTED("comment.reacted");

    /**
     * Turns the event's notifications on or off.
     */
    class MODIFIER(val event: AmityCommunityNotificationEvent, val isEnabled: Boolean)

    companion object {
        /**
         * Unlike the other enumOf helpers, this one returns null on no match instead of a default,
         * so callers must handle unknown keys.
         */
        fun enumOf(apiKey: String?): AmityCommunityNotificationEvent? = values().firstOrNull { it.apiKey == apiKey }
    }
}
