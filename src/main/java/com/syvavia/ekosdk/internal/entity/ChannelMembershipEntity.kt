package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import org.joda.time.DateTime

/**
 * A user's membership in a channel: member, banned or none, muted or not, with the roles held
 * there.
 */
@Entity(tableName = "channel_membership", primaryKeys = ["channelId", "userId"])
class ChannelMembershipEntity {
    var channelId: String = ""
    var userId: String = ""
    var membership: String = ""
    var isMuted: Boolean = false
    var roles: AmityRoles = AmityRoles()
    var permissions: AmityPermissions = AmityPermissions()
    var createdAt: DateTime = DateTime(0)
    var updatedAt: DateTime = DateTime(0)
}
