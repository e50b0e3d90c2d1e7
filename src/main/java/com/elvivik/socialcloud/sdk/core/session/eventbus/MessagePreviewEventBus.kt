/*
 * A process-wide bus for message preview events. onNext calls are serialized, so any thread may
 * publish. A subscriber sees only later events, and they are buffered without bound while it lags.
 */
package com.elvivik.socialcloud.sdk.core.session.eventbus

import com.elvivik.socialcloud.sdk.core.MessagePreviewEvent
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject

internal object MessagePreviewEventBus {

    private val subject = PublishSubject.create<MessagePreviewEvent>().toSerialized()

    fun observe(): Flowable<MessagePreviewEvent> = subject.toFlowable(BackpressureStrategy.BUFFER)

    fun publish(event: MessagePreviewEvent) = subject.onNext(event)
}
