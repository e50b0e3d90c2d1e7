package com.elvivik.socialcloud.sdk.core.session.eventbus

import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Events from the app and the session's work, delivered to the subscribers present when each one
 * is published.
 */
class AppEventBus {

    private val subject = PublishSubject.create<AppEvent>().toSerialized()

    fun observe(): Flowable<AppEvent> = subject.toFlowable(BackpressureStrategy.BUFFER)

    fun publish(event: AppEvent) = subject.onNext(event)
}
