/*
 * A process-wide bus for marker events. Publishing is serialized, so any thread may publish, and a
 * subscriber only sees events published after it subscribes.
 */
package com.elvivik.socialcloud.sdk.core.session.eventbus

import com.elvivik.socialcloud.sdk.core.MarkerEvent
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject

object MarkerEventBus {

    private val subject = PublishSubject.create<MarkerEvent>().toSerialized()

    fun observe(): Flowable<MarkerEvent> = subject.toFlowable(BackpressureStrategy.BUFFER)

    fun publish(event: MarkerEvent) = subject.onNext(event)
}
