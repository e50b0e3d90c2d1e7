/*
 * Base for user events carrying an EkoUserListDto: the payload is handed to the user list mapper,
 * once the first user is found locally.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.api.mapper.EkoUserListMapper
import kotlin.reflect.KClass

internal abstract class UserEventListener : MqttEventListener<EkoUserListDto>() {
    override fun getType(): KClass<EkoUserListDto> {
        return EkoUserListDto::class
    }

    override fun processEvent(dto: EkoUserListDto) {
        EkoUserListMapper.MAPPER.map(dto)
    }

    /**
     * A null users list or a null id yields false; an empty list makes first() throw.
     */
    override fun shouldProcessEvent(dto: EkoUserListDto): Boolean {
        return dto.users?.first()?.userId?.let {
            UserRepository().hasInLocal(it)
        } ?: false
    }
}
