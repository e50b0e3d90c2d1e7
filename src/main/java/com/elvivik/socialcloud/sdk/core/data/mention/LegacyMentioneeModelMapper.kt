/*
 * Turns mention DTOs into user mentionees. Each DTO whose type resolves to USER adds one
 * AmityMentionee.USER per user id, in input order, and every one of them has a null user name.
 */
package com.elvivik.socialcloud.sdk.core.data.mention

import com.elvivik.socialcloud.sdk.core.mention.AmityMentionType
import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto

@Deprecated("Do not store Dto in entity object. To refactor this later on.")
class LegacyMentioneeModelMapper {

    fun map(dtos: List<EkoMentioneesDto>): List<AmityMentionee> {
        val mentionees: MutableList<AmityMentionee> = mutableListOf()
        dtos.forEach { dtoItem ->
            when (AmityMentionType.enumOf(dtoItem.type)) {
                AmityMentionType.USER -> {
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
