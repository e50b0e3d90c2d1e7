/*
 * Maps each presence in a presence list to a UserPresenceEntity holding only the user id and last
 * heartbeat, keeping order and count.
 */
package com.elvivik.socialcloud.sdk.core.data.presence.user

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.UserPresenceListDto
import com.syvavia.ekosdk.internal.entity.UserPresenceEntity

internal class UserPresenceEntityMapper : EntityMapper<UserPresenceListDto.Presence, UserPresenceEntity>() {

    override fun map(list: List<UserPresenceListDto.Presence>): List<UserPresenceEntity> =
        list.map { UserPresenceEntity(it.userId, it.lastHeartbeat) }
}
