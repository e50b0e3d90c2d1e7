/*
 * Community list filters and their API strings; NOT_MEMBER is sent as camel-case "notMember".
 */
package com.elvivik.socialcloud.sdk.model.social.community

enum class AmityCommunityFilter(val apiKey: String) {
    ALL("all"),
    MEMBER("member"),
    NOT_MEMBER("notMember")
}
