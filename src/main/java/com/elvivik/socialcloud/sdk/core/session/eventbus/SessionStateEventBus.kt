package com.elvivik.socialcloud.sdk.core.session.eventbus

import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Holds the current session state; a subscriber first gets that state, then each change.
 */
class SessionStateEventBus {

    private val subject = BehaviorSubject.create<SessionState>()
    private val serialized = subject.toSerialized()

    fun observe(): Flowable<SessionState> = serialized.toFlowable(BackpressureStrategy.BUFFER)

    fun publish(state: SessionState) = serialized.onNext(state)

    fun getCurrentEvent(): SessionState? = subject.value
}
