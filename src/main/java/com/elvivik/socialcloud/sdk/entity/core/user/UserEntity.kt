/*
 * The Room row of the user table, keyed by userId.
 */
package com.elvivik.socialcloud.sdk.entity.core.user

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.google.gson.JsonObject
import org.joda.time.DateTime

@Entity(tableName = "user")
class UserEntity {
    @PrimaryKey
    var userId: String = ""
    var mid: String = ""
    var path: String = ""
    /**
     * Keyword search matches this column, and UserPagingDao sorts by it for DISPLAYNAME.
     */
    var displayName: String? = null
    var roles: AmityRoles = AmityRoles()
    var permissions: AmityPermissions? = null
    var avatarFileId: String? = null
    var avatarCustomUrl: String? = null
    var description: String? = null
    var flagCount: Int = 0
    var metadata: JsonObject? = null
    var isGlobalBan: Boolean = false
    /**
     * UserKeyCreator's filter excludes rows where this is set, so deleted users never appear in
     * searches.
     */
    var isDeleted: Boolean = false
    /**
     * The sort column for every option except DISPLAYNAME.
     */
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
    var lastHeartbeat: DateTime? = null
}
