/*
 * Maps each user DTO to a flag row holding its userId and hashFlag. There is one row per DTO, kept
 * in input order.
 */
package com.elvivik.socialcloud.sdk.core.data.user.flag

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoUserDto
import com.syvavia.ekosdk.internal.data.model.EkoUserFlag

class UserFlagEntityMapper : EntityMapper<EkoUserDto, EkoUserFlag>() {

    override fun map(list: List<EkoUserDto>): List<EkoUserFlag> {
        return list.map { EkoUserFlag(userId = it.userId, flag = it.hashFlag) }
    }
}
