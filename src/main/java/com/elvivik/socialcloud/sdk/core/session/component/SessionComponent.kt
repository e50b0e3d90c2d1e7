/*
 * Base for the session components: on construction each one seeds sessionState from the state
 * bus's current event, then subscribes to both the lifecycle bus and the state bus. Lifecycle
 * events are routed to the matching abstract hook. State changes from either bus reach
 * onSessionStateChange before sessionState is updated. Subclasses only fill in the four hooks and
 * receive the events on io threads.
 */
package com.elvivik.socialcloud.sdk.core.session.component

import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionLifeCycle
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class SessionComponent(
    val sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    val sessionStateEventBus: SessionStateEventBus
) {

    /**
     * Stays NotLoggedIn when the state bus has no current event at construction.
     */
    var sessionState: SessionState = SessionState.NotLoggedIn
        private set

    init {
        initSessionState()
        observeSessionLifeCycle()
        observeSessionState()
    }

    abstract fun onSessionStateChange(sessionState: SessionState)
    abstract fun establish(account: EkoAccount)
    abstract fun destroy()
    abstract fun handleTokenExpire()

    private fun initSessionState() {
        sessionStateEventBus.getCurrentEvent()?.let {
            sessionState = it
        }
    }

    private fun observeSessionLifeCycle() {
        // distinctUntilChanged drops an event equal to the one just before it, so an identical
        // event repeated back to back reaches the hooks once.
        sessionLifeCycleEventBus
            .observe()
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .doOnNext { sessionComponentEvent ->
                when (sessionComponentEvent) {
                    is SessionLifeCycle.Establish -> establish(sessionComponentEvent.account)
                    is SessionLifeCycle.Destroy -> destroy()
                    is SessionLifeCycle.HandleTokenExpire -> handleTokenExpire()
                    is SessionLifeCycle.StateChange -> {
                        // The hook runs before the field is written, so inside
                        // onSessionStateChange the sessionState property still holds the previous
                        // state.
                        onSessionStateChange(sessionComponentEvent.sessionState)
                        sessionState = sessionComponentEvent.sessionState
                    }
                }
            }
            .subscribe()
    }


    private fun observeSessionState() {
        sessionStateEventBus.observe()
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .doOnNext {
                onSessionStateChange(it)
                sessionState = it
            }
            .subscribe()
    }


}
