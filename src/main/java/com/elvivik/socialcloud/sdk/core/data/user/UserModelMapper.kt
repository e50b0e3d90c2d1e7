/*
 * Turns a stored user entity into the public user model, passing most fields through and filling
 * in a few that may be missing.
 */
package com.elvivik.socialcloud.sdk.core.data.user

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import org.joda.time.DateTime

internal class UserModelMapper: ModelMapper<UserEntity, AmityUser>() {
    override fun map(entity: UserEntity): AmityUser {
        // The entity's mid becomes referenceId. A null description becomes an empty string, and
        // null timestamps become the time of mapping, so mapping the same entity twice can give
        // different createdAt values.
        return AmityUser(
            referenceId = entity.mid,
            userId = entity.userId,
            displayName = entity.displayName,
            roles = entity.roles,
            flagCount = entity.flagCount,
            metadata = entity.metadata,
            avatarFileId = entity.avatarFileId,
            avatarCustomUrl = entity.avatarCustomUrl,
            description = entity.description ?: "",
            createdAt = entity.createdAt ?: DateTime.now(),
            updatedAt = entity.updatedAt ?: DateTime.now(),
            hasGlobalBan = entity.isGlobalBan,
            isDeleted = entity.isDeleted,
            path = entity.path,
            lastHeartbeat = entity.lastHeartbeat
        )
    }
}
