/*
 * Builds a flat list of user mentionees from mention DTOs by walking the DTOs in order and copying
 * out the user ids of those typed USER.
 */
package com.elvivik.socialcloud.sdk.core.data.mention

import com.elvivik.socialcloud.sdk.core.mention.AmityMentionType
import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto

class MentioneeModelMapper {

    fun map(dtos: List<EkoMentioneesDto>): List<AmityMentionee> {
        val mentionees: MutableList<AmityMentionee> = mutableListOf()
        dtos.forEach { dtoItem ->
            when (AmityMentionType.enumOf(dtoItem.type)) {
                AmityMentionType.USER -> {
                    // Example: a USER DTO with ids a and b, followed by a DTO of another type,
                    // yields [USER(a), USER(b)], with userName left null.
                    dtoItem.userIds?.map {
                        mentionees.add(AmityMentionee.USER(userId = it, userName = null))
                    }
                }
                else -> {}
            }
        }
        return mentionees
    }
}
