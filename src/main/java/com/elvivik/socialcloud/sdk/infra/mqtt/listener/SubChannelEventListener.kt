/*
 * Base for sub-channel events that arrive as a SubChannelListDto. Incoming payloads are persisted
 * in the background, and an event is only accepted when its first sub-channel already exists
 * locally.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelQueryPersister
import com.elvivik.socialcloud.sdk.log.AmityLog
import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.reflect.KClass

internal abstract class SubChannelEventListener : MqttEventListener<SubChannelListDto>() {
    override fun getType(): KClass<SubChannelListDto> {
        return SubChannelListDto::class
    }

    /**
     * Persisting runs on the io scheduler; failures are logged and then completed, so an error
     * never reaches the subscriber.
     */
    override fun processEvent(dto: SubChannelListDto) {
        SubChannelQueryPersister()
            .persist(dto)
            .subscribeOn(Schedulers.io())
            .doOnError { AmityLog.e(it) }
            .onErrorComplete()
            .subscribe()
    }

    override fun shouldProcessEvent(dto: SubChannelListDto): Boolean {
        // Only the first sub-channel decides; a null id yields false, and an empty list makes
        // first() throw.
        return dto.subChannels.first().subChannelId?.let {
            SubChannelLocalDataStore().hasInLocal(it)
        } ?: false
    }
}
