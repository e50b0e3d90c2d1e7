/*
 * Maps a community membership DTO into a CommunityMembershipEntity and chooses between stored and
 * incoming memberships by updatedAt. map refuses a DTO lacking either key, then copies ids,
 * membership state, ban flag, timestamps, roles and permissions field by field with no defaults.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.syvavia.ekosdk.internal.api.dto.EkoCommunityMembershipDto
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity

internal interface EkoCommunityMembershipMapper : EkoObjectMapper<EkoCommunityMembershipDto, CommunityMembershipEntity> {
    /**
     * Returns objectToSave when its updatedAt is later than or equal to the stored one; for
     * example equal timestamps pick objectToSave, while an older incoming one keeps objectOnDisk.
     */
    override fun update(objectOnDisk: CommunityMembershipEntity, objectToSave: CommunityMembershipEntity): CommunityMembershipEntity {
        return if (objectToSave.updatedAt.isAfter(objectOnDisk.updatedAt) || objectToSave.updatedAt.isEqual(objectOnDisk.updatedAt))
            objectToSave
        else objectOnDisk
    }

    companion object {
        val MAPPER = object : EkoCommunityMembershipMapper {
            override fun map(dto: EkoCommunityMembershipDto): CommunityMembershipEntity {
                // A null or empty value in either userId or communityId throws an AmityException
                // with AmityError.UNKNOWN before any entity is built.
                if (dto.userId.isNullOrEmpty() || dto.communityId.isNullOrEmpty()) {
                    throw AmityException.create("Fail to persist community membership", null, AmityError.UNKNOWN)
                }
                val communityMembership = CommunityMembershipEntity()
                communityMembership.id = dto.id
                communityMembership.communityId = dto.communityId
                communityMembership.channelId = dto.channelId
                communityMembership.userId = dto.userId
                communityMembership.communityMembership = dto.communityMembership
                communityMembership.metadata = dto.metadata
                communityMembership.isBanned = dto.isBanned
                communityMembership.createdAt = dto.createdAt
                communityMembership.updatedAt = dto.updatedAt
                communityMembership.roles= dto.roles
                communityMembership.permissions= dto.permissions
                return communityMembership
            }
        }
    }
}
