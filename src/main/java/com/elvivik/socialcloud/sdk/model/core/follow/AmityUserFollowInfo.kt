/*
 * Holds a user's follower and following counts, with a follow status.
 */
package com.elvivik.socialcloud.sdk.model.core.follow

data class AmityUserFollowInfo(
    val userId: String,
    val followerCount: Int,
    val followingCount: Int,
    val status: AmityFollowStatus
)
