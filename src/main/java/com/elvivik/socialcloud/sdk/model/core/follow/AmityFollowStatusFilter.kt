/*
 * Filters follow lists by status. ALL expands to both accepted and pending, which leaves out none
 * and blocked.
 */
package com.elvivik.socialcloud.sdk.model.core.follow

enum class AmityFollowStatusFilter(val apiKey: String, val statuses: List<String>) {
    ALL("all", listOf(AmityFollowStatus.ACCEPTED.apiKey, AmityFollowStatus.PENDING.apiKey)),
    ACCEPTED("accepted", listOf(AmityFollowStatus.ACCEPTED.apiKey)),
    PENDING("pending", listOf(AmityFollowStatus.PENDING.apiKey))
}
