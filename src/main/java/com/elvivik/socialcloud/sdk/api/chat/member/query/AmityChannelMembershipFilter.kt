/*
 * Maps each filter to membership types plus an isMuted flag. ALL spans members and banned users,
 * and only MUTED sets isMuted, to true, for members.
 */
package com.elvivik.socialcloud.sdk.api.chat.member.query

import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType

enum class AmityChannelMembershipFilter(val memberships: List<AmityMembershipType>, val isMuted: Boolean?) {
    ALL(listOf(AmityMembershipType.MEMBER, AmityMembershipType.BANNED), null),
    MEMBER(listOf(AmityMembershipType.MEMBER), null),
    BANNED(listOf(AmityMembershipType.BANNED), null),
    MUTED(listOf(AmityMembershipType.MEMBER), true)
}
