/*
 * Turns server community objects into cache entities by running each one through
 * EkoCommunityMapper.MAPPER, keeping the list's order and size.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoCommunityDto
import com.syvavia.ekosdk.internal.api.mapper.EkoCommunityMapper
import com.syvavia.ekosdk.internal.entity.CommunityEntity

class CommunityEntityMapper : EntityMapper<EkoCommunityDto, CommunityEntity>() {

    override fun map(list: List<EkoCommunityDto>): List<CommunityEntity> = list.map(EkoCommunityMapper.MAPPER::map)
}
