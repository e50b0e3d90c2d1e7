/*
 * Takes the flag value from each message dto into a flag record keyed by message id, one per
 * message, in order.
 */
package com.elvivik.socialcloud.sdk.chat.data.message.flag

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoMessageDto
import com.syvavia.ekosdk.internal.data.model.EkoMessageFlag

class MessageFlagEntityMapper : EntityMapper<EkoMessageDto, EkoMessageFlag>() {

    override fun map(list: List<EkoMessageDto>): List<EkoMessageFlag> =
        list.map { EkoMessageFlag(messageId = it.messageId, flag = it.flag) }
}
