/*
 * Describes one channel membership query in two forms: toMap gives the identity its paging tokens
 * are stored under, and getFilterQuery gives the SQL where clause that picks its rows from the
 * local channel_membership table.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership.paging

import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.keycreator.toSqlArray

/**
 * The members of a channel of some memberships, muted state and roles, with a display name holding
 * the keyword when one is given.
 */
internal class ChannelMembershipKeyCreator(
    private val channelId: String,
    private val memberships: List<AmityMembershipType>,
    private val isMuted: Boolean?,
    private val roles: AmityRoles,
    private val sortBy: String?,
    private val keyword: String?
) : DynamicQueryStreamKeyCreator {

    /**
     * Nulls become empty strings so every key is always present, and creators built from equal
     * arguments give equal maps.
     */
    override fun toMap(): Map<String, Any> = mapOf(
        "channelId" to channelId,
        "memberships" to memberships.joinToString(",") { it.apiKey },
        "isMuted" to (isMuted ?: ""),
        "roles" to roles.joinToString(","),
        "sortBy" to (sortBy ?: ""),
        "keyword" to (keyword ?: "")
    )

    override fun getFilterQuery(): String {
        // Single quotes are doubled before a value goes into the SQL text, so a'b becomes 'a''b'.
        val conditions = mutableListOf("channel_membership.channelId = '${channelId.replace("'", "''")}'")
        if (memberships.isNotEmpty()) {
            conditions += "channel_membership.membership in (${memberships.map { it.apiKey }.toSqlArray()})"
        }
        // A null isMuted leaves the muted state unfiltered; true and false compare against 1 and
        // 0.
        isMuted?.let { conditions += "channel_membership.isMuted = ${if (it) 1 else 0}" }
        if (roles.isNotEmpty()) {
            // A role is matched as a quoted string inside the stored roles text, and the roles are
            // or-ed, so a row with any one of them matches. For example, roles [admin] gives
            // (channel_membership.roles like '%"admin"%').
            conditions += roles.joinToString(" or ", "(", ")") {
                "channel_membership.roles like '%\"${it.replace("'", "''")}\"%'"
            }
        }
        if (!keyword.isNullOrEmpty()) {
            // The keyword is a substring match on displayName, looked up through the user table by
            // userId; an empty or null keyword adds no condition.
            conditions += "channel_membership.userId in (SELECT userId from user where displayName like '%${keyword.replace("'", "''")}%')"
        }
        // The channelId condition is always in the list, so the joined clause is never empty.
        return conditions.joinToString(" and ")
    }
}
