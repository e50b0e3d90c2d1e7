/*
 * Room row of one user's membership in one community, keyed by the communityId and userId pair, so
 * each user has at most one row per community. id is a plain nullable column, not the key.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.google.gson.JsonObject
import org.joda.time.DateTime

/**
 * A user's membership in a community: member, banned or none, with the roles held there.
 */
@Entity(tableName = "community_membership", primaryKeys = ["communityId", "userId"])
class CommunityMembershipEntity {
    var id: String? = null
    var communityId: String = ""
    var userId: String = ""
    var channelId: String? = null
    var communityMembership: String = ""
    var metadata: JsonObject? = null
    var isBanned: Boolean? = null
    var roles: AmityRoles? = null
    var permissions: AmityPermissions? = null
    /**
     * Both timestamps default to the epoch, DateTime(0).
     */
    var createdAt: DateTime = DateTime(0)
    var updatedAt: DateTime = DateTime(0)
}
