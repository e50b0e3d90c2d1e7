/*
 * Converts user DTOs from the server into database user entities, copying each field across one to
 * one.
 */
package com.elvivik.socialcloud.sdk.core.data.user

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.api.dto.EkoUserDto

internal class UserEntityMapper : EntityMapper<EkoUserDto, UserEntity>() {
    /**
     * Maps the list element by element, keeping its order and length; an empty list gives an empty
     * list.
     */
    override fun map(list: List<EkoUserDto>): List<UserEntity> {
        return list.map(this::map)
    }

    private fun map(userDto: EkoUserDto): UserEntity {
        return UserEntity().apply {
            userId = userDto.userId
            mid = userDto.mid
            path = userDto.path
            displayName = userDto.displayName
            roles = userDto.roles
            permissions = userDto.permissions
            avatarFileId = userDto.avatarFileId
            avatarCustomUrl = userDto.avatarCustomUrl
            description = userDto.description
            flagCount = userDto.flagCount
            metadata = userDto.metadata
            // The ban and deleted flags are written only when the DTO carries them. A null leaves
            // the entity's own initial value in place rather than overwriting it.
            userDto.isGlobalBan?.let {
                isGlobalBan = it
            }
            userDto.isDeleted?.let {
                isDeleted = it
            }
            createdAt = userDto.createdAt
            updatedAt = userDto.updatedAt
        }
    }
}
