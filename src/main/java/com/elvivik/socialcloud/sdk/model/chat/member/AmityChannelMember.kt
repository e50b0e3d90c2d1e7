/*
 * Holds a user's membership in a channel, with its roles, permissions and mute state.
 */
package com.elvivik.socialcloud.sdk.model.chat.member

import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityChannelMember(
    val channelId: String,
    val userId: String,
    val membership: AmityMembershipType,
    val isMuted: Boolean,
    val roles: AmityRoles,
    val permissions: AmityPermissions,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) : ReactorObject {

    /**
     * user is declared outside the constructor, so equals, hashCode and copy ignore it; it starts
     * null.
     */
    var user: AmityUser? = null

    /**
     * uniqueId is userId alone, so it is unique only within one channel.
     */
    override fun uniqueId(): String = userId

    override fun updatedAt(): DateTime? = updatedAt
}
