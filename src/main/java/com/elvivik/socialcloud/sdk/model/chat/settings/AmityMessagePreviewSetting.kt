/*
 * Sets whether message previews are shown and whether they include deleted messages, each with its
 * server key.
 */
package com.elvivik.socialcloud.sdk.model.chat.settings

enum class AmityMessagePreviewSetting(val apiKey: String) {
    NO_MESSAGE_PREVIEW("no-message-preview"),
    MESSAGE_PREVIEW_INCLUDE_DELETED("message-preview-include-deleted"),
    MESSAGE_PREVIEW_NOT_INCLUDE_DELETED("message-preview-not-include-deleted")
}
