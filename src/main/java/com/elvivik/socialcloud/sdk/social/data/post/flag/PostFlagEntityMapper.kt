/*
 * Turns post DTOs into post flag models, one per DTO and in the same order, keeping the post id
 * and its flag.
 */
package com.elvivik.socialcloud.sdk.social.data.post.flag

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoPostDto
import com.syvavia.ekosdk.internal.data.model.EkoPostFlag

class PostFlagEntityMapper : EntityMapper<EkoPostDto, EkoPostFlag>() {

    override fun map(list: List<EkoPostDto>): List<EkoPostFlag> {
        return list.map { dto ->
            EkoPostFlag(postId = dto.postId).apply {
                // Only flag is copied here. PostFlagLocalDataStore.saveFlags fills in localFlag
                // from the stored row before saving.
                flag = dto.flag
            }
        }
    }

}
