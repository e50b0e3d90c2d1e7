/*
 * One user's membership in a community as the server sends it: the user, community and channel
 * ids, the member's roles, permissions and ban flag, and its times.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.google.gson.JsonObject
import org.joda.time.DateTime

class EkoCommunityMembershipDto(
    val id: String?,
    val userId: String?,
    val communityId: String?,
    val channelId: String?,
    val communityMembership: String,
    val metadata: JsonObject?,
    val isBanned: Boolean?,
    val roles: AmityRoles?,
    val permissions: AmityPermissions?,
    val createdAt: DateTime,
    val updatedAt: DateTime
)
