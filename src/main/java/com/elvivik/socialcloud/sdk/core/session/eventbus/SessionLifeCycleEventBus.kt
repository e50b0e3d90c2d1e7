package com.elvivik.socialcloud.sdk.core.session.eventbus

import com.elvivik.socialcloud.sdk.core.session.model.SessionLifeCycle
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * A subscriber first gets the latest lifecycle event, so a component that subscribes late still
 * learns that the session is established.
 */
class SessionLifeCycleEventBus {

    private val subject = BehaviorSubject.create<SessionLifeCycle>().toSerialized()

    fun observe(): Flowable<SessionLifeCycle> = subject.toFlowable(BackpressureStrategy.BUFFER)

    fun publish(event: SessionLifeCycle) = subject.onNext(event)
}
