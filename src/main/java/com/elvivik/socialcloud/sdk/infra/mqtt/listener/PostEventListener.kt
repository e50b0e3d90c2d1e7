package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.elvivik.socialcloud.sdk.log.AmityLog
import com.elvivik.socialcloud.sdk.social.data.post.PostEventPersister
import com.elvivik.socialcloud.sdk.social.data.post.PostLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.reflect.KClass

internal abstract class PostEventListener : MqttEventListener<EkoPostQueryDto>() {
    override fun getType(): KClass<EkoPostQueryDto> {
        return EkoPostQueryDto::class
    }

    /**
     * Persistence runs on the io scheduler and is not awaited. Errors are only logged.
     */
    override fun processEvent(dto: EkoPostQueryDto) {
        PostEventPersister()
                .persist(dto)
                .subscribeOn(Schedulers.io())
                .doOnError { AmityLog.e(it) }
                .onErrorComplete()
                .subscribe()
    }

    /**
     * Only the first post's id is checked. Events about posts not already cached locally are
     * ignored, and a null or empty posts list or a null id yields false.
     */
    override fun shouldProcessEvent(dto: EkoPostQueryDto): Boolean {
        return dto.posts?.firstOrNull()?.postId?.let {
            PostLocalDataStore().hasInLocal(it)
        } ?: false
    }
}
