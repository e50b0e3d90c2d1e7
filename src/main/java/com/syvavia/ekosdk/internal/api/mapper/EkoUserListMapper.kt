/*
 * Maps a user list response to user entities by passing its users to a new UserEntityMapper on
 * each call; MAPPER is one shared instance.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto

internal interface EkoUserListMapper : EkoObjectMapper<EkoUserListDto, List<UserEntity>> {

    companion object {
        val MAPPER = object : EkoUserListMapper {
            override fun map(dto: EkoUserListDto): List<UserEntity> = UserEntityMapper().map(dto.users)
        }
    }
}
