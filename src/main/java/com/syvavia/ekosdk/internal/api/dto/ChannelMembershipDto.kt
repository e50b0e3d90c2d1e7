/*
 * Gson shape of one user's membership in a channel, keyed by channelId and userId, with roles,
 * permissions and mute flag that may be null.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import org.joda.time.DateTime

class ChannelMembershipDto(
    val channelId: String,
    val userId: String,
    val membership: String?,
    val isMuted: Boolean?,
    val roles: AmityRoles?,
    val permissions: AmityPermissions?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
