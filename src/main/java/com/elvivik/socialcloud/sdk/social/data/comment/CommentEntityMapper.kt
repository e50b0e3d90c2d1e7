/*
 * Converts comment DTOs to database entities one by one through EkoCommentMapper.MAPPER, keeping
 * order and size.
 */
package com.elvivik.socialcloud.sdk.social.data.comment

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoCommentDto
import com.syvavia.ekosdk.internal.api.mapper.EkoCommentMapper
import com.syvavia.ekosdk.internal.entity.CommentEntity

class CommentEntityMapper : EntityMapper<EkoCommentDto, CommentEntity>() {

    override fun map(list: List<EkoCommentDto>): List<CommentEntity> = list.map(EkoCommentMapper.MAPPER::map)
}
