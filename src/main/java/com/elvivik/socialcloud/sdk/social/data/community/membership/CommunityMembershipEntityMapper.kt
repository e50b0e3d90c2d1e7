/*
 * Converts community membership DTOs from the API into database entities. The public list overload
 * maps each item through the private single-item map, keeping the input order. An empty list gives
 * an empty list.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoCommunityMembershipDto
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity

/**
 * A mapper class for mapping Community Membership API response to database entity.
 */
internal class CommunityMembershipEntityMapper : EntityMapper<EkoCommunityMembershipDto, CommunityMembershipEntity>() {

    override fun map(list: List<EkoCommunityMembershipDto>): List<CommunityMembershipEntity> {
        return list.map { map(it) }
    }

    private fun map(dto: EkoCommunityMembershipDto): CommunityMembershipEntity {
        val entity = CommunityMembershipEntity()
        entity.id = dto.id
        // A null userId from the DTO leaves whatever value a newly constructed entity already
        // holds.
        entity.userId = dto.userId ?: entity.userId
        // A null communityId becomes an empty string, so the entity never holds null here.
        entity.communityId = dto.communityId ?: ""
        entity.channelId = dto.channelId
        entity.communityMembership = dto.communityMembership
        entity.metadata = dto.metadata
        entity.isBanned = dto.isBanned
        entity.roles = dto.roles
        entity.permissions = dto.permissions
        entity.createdAt = dto.createdAt
        entity.updatedAt = dto.updatedAt
        return entity
    }
}
