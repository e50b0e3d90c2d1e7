/*
 * Converts category DTOs from the API into database entities by passing each item to
 * EkoCommunityCategoryMapper.MAPPER. List order and size are kept, and an empty list gives an
 * empty list.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity
import com.syvavia.ekosdk.internal.api.dto.EkoCommunityCategoryDto
import com.syvavia.ekosdk.internal.api.mapper.EkoCommunityCategoryMapper

class CategoryEntityMapper : EntityMapper<EkoCommunityCategoryDto, CommunityCategoryEntity>() {

    override fun map(list: List<EkoCommunityCategoryDto>): List<CommunityCategoryEntity> =
        list.map(EkoCommunityCategoryMapper.MAPPER::map)
}
