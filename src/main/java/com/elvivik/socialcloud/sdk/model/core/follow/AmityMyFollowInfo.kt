/*
 * Holds the follower, following and pending counts for the current user.
 */
package com.elvivik.socialcloud.sdk.model.core.follow

data class AmityMyFollowInfo(
    val followerCount: Int,
    val followingCount: Int,
    val pendingCount: Int
)
