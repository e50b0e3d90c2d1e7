/*
 * Record of one user's membership in one community, with roles, permissions and ban state.
 */
package com.elvivik.socialcloud.sdk.model.social.member

import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityCommunityMember(
    val communityId: String,
    val userId: String,
    val channelId: String,
    val isBanned: Boolean,
    val roles: AmityRoles,
    val permissions: AmityPermissions,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) : ReactorObject {

    /**
     * Keyed by userId alone, so records of the same user in two different communities share a
     * unique id.
     */
    override fun uniqueId(): String = userId

    override fun updatedAt(): DateTime? = updatedAt
}
