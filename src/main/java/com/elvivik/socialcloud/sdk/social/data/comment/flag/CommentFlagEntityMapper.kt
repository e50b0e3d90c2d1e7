/*
 * Builds one flag entity per comment DTO, copying only commentId and the flag value.
 */
package com.elvivik.socialcloud.sdk.social.data.comment.flag

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoCommentDto
import com.syvavia.ekosdk.internal.data.model.EkoCommentFlagEntity

class CommentFlagEntityMapper : EntityMapper<EkoCommentDto, EkoCommentFlagEntity>() {

    override fun map(list: List<EkoCommentDto>): List<EkoCommentFlagEntity> =
        list.map { dto -> EkoCommentFlagEntity(commentId = dto.commentId).apply { flag = dto.flag } }
}
