/*
 * Query filters, each given as the list of membership strings it includes.
 */
package com.elvivik.socialcloud.sdk.model.social.member

enum class AmityCommunityMembershipFilter(val memberships: List<String>) {
    /**
     * ALL sends both "member" and "banned" but never "none".
     */
    ALL(listOf(AmityCommunityMembership.MEMBER.value, AmityCommunityMembership.BANNED.value)),
    MEMBER(listOf(AmityCommunityMembership.MEMBER.value)),
    BANNED(listOf(AmityCommunityMembership.BANNED.value))
}
