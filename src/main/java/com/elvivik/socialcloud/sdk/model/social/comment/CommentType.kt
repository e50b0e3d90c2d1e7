/*
 * Lowercase API strings for comment reference kinds; AmityComment.getReference matches
 * referenceType against them.
 */
package com.elvivik.socialcloud.sdk.model.social.comment

enum class CommentType(val value: String) {
    POST("post"),
    CONTENT("content")
}
