/*
 * Maps a list of file DTOs to cache entities one by one with EkoFileMapper, keeping their order
 * and count.
 */
package com.elvivik.socialcloud.sdk.core.data.file

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.EkoFileEntity
import com.syvavia.ekosdk.internal.api.dto.EkoFileDto
import com.syvavia.ekosdk.internal.api.mapper.EkoFileMapper

class FileEntityMapper : EntityMapper<EkoFileDto, EkoFileEntity>() {

    override fun map(list: List<EkoFileDto>): List<EkoFileEntity> = list.map(EkoFileMapper.MAPPER::map)
}
