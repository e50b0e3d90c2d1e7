/*
 * Membership filter for read queries, sent to the server as apiKey.
 */
package com.elvivik.socialcloud.sdk.model.chat.message

enum class MessageReadMembershipFilter(val apiKey: String) {
    MEMBER("member"),
    NOT_MEMBER("notMember")
}
