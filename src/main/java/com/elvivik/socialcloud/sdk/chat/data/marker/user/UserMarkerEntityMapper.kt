/*
 * Copies each user marker dto into a new entity, field by field, in list order.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.user

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.UserMarkerEntity
import com.syvavia.ekosdk.internal.api.dto.UserMarkerDto

internal class UserMarkerEntityMapper : EntityMapper<UserMarkerDto, UserMarkerEntity>() {

    /**
     * Any entity field not copied here keeps the value a new entity starts with.
     */
    override fun map(list: List<UserMarkerDto>): List<UserMarkerEntity> = list.map { dto ->
        UserMarkerEntity().apply {
            userId = dto.userId
            unreadCount = dto.unreadCount
            hasMentioned = dto.hasMentioned
            lastSyncAt = dto.lastSyncAt
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
