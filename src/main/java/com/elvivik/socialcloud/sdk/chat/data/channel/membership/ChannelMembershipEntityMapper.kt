/*
 * Converts channel membership DTOs into database entities, filling in defaults for missing values.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.syvavia.ekosdk.internal.api.dto.ChannelMembershipDto
import com.syvavia.ekosdk.internal.entity.ChannelMembershipEntity
import org.joda.time.DateTime

internal class ChannelMembershipEntityMapper : EntityMapper<ChannelMembershipDto, ChannelMembershipEntity>() {

    override fun map(list: List<ChannelMembershipDto>): List<ChannelMembershipEntity> = list.map { dto ->
        ChannelMembershipEntity().apply {
            channelId = dto.channelId
            userId = dto.userId
            // A missing membership becomes NONE's server key, and a missing mute flag becomes
            // false.
            membership = dto.membership ?: AmityMembershipType.NONE.apiKey
            isMuted = dto.isMuted ?: false
            // Missing roles and permissions become empty collections.
            roles = dto.roles ?: AmityRoles()
            permissions = dto.permissions ?: AmityPermissions()
            // Missing timestamps take the time of mapping, read separately for each field, so
            // createdAt and updatedAt of one entity can differ slightly.
            createdAt = dto.createdAt ?: DateTime.now()
            updatedAt = dto.updatedAt ?: DateTime.now()
        }
    }
}
