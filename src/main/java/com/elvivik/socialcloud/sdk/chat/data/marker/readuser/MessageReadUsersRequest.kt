/*
 * Same fields as the delivered request: message, memberships, optional limit and token.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.readuser

data class MessageReadUsersRequest(val messageId: String, val memberships: List<String>, val limit: Int?, val token: String?)
