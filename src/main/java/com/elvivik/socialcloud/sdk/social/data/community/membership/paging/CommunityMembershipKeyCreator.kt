/*
 * Describes one member query in two forms: a map of its arguments, and a SQL condition that
 * selects its rows from community_membership.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership.paging

import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.keycreator.toSqlArray

/**
 * The members of a community of some memberships and roles, with a display name holding the
 * keyword when one is given.
 */
internal class CommunityMembershipKeyCreator(
    private val communityId: String,
    private val roles: AmityRoles,
    private val memberships: List<AmityCommunityMembership>?,
    private val sortBy: String?,
    private val keyword: String?
) : DynamicQueryStreamKeyCreator {

    /**
     * Null memberships, sortBy and keyword become empty strings, so a null membership list and an
     * empty one give the same map.
     */
    override fun toMap(): Map<String, Any> = mapOf(
        "communityId" to communityId,
        "roles" to roles.joinToString(","),
        "memberships" to memberships.orEmpty().joinToString(",") { it.value },
        "sortBy" to (sortBy ?: ""),
        "keyword" to (keyword ?: "")
    )

    override fun getFilterQuery(): String {
        // Single quotes are doubled so a value stays inside its SQL string literal; for example
        // O'Neil is written as O''Neil.
        val conditions = mutableListOf("community_membership.communityId = '${communityId.replace("'", "''")}'")
        // A null or empty membership list adds no condition, so members of every membership match.
        if (!memberships.isNullOrEmpty()) {
            conditions += "community_membership.communityMembership in (${memberships.map { it.value }.toSqlArray()})"
        }
        if (roles.isNotEmpty()) {
            // Roles are OR-ed inside parentheses, and each is matched as a quoted item within the
            // stored roles text. For example, roles a and b give (roles like '%"a"%' or roles like
            // '%"b"%').
            conditions += roles.joinToString(" or ", "(", ")") {
                "community_membership.roles like '%\"${it.replace("'", "''")}\"%'"
            }
        }
        if (!keyword.isNullOrEmpty()) {
            // Looks up userIds in the user table whose displayName contains the keyword anywhere.
            conditions += "community_membership.userId in (SELECT userId from user where displayName like '%${keyword.replace("'", "''")}%')"
        }
        // All conditions are AND-ed; the community condition is always present, so the result is
        // never empty.
        return conditions.joinToString(" and ")
    }
}
