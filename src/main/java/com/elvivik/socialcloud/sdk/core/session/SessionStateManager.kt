/*
 * Keeps the current SessionState by folding app events into it, and turns each state change into a
 * lifecycle event. An app event goes through SessionStateTransformer with the current state; a
 * non-null result is stored and published on the state bus, whose observer stores it again and
 * maps it to an optional SessionLifeCycle for the lifecycle bus. At construction the stored
 * account is read on an io thread to publish the launch event that starts this chain. The
 * Disposables from these subscriptions are not kept.
 */
package com.elvivik.socialcloud.sdk.core.session

import android.util.Log
import com.elvivik.socialcloud.sdk.core.domain.session.GetCurrentAccountUseCase
import com.elvivik.socialcloud.sdk.core.exception.EntityNotFoundException
import com.elvivik.socialcloud.sdk.core.session.eventbus.AppEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import com.elvivik.socialcloud.sdk.core.session.model.SessionLifeCycle
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.elvivik.socialcloud.sdk.core.session.transformer.SessionLifeCycleTransformer
import com.elvivik.socialcloud.sdk.core.session.transformer.SessionStateTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

class SessionStateManager(
        private val appEventBus: AppEventBus,
        private val sessionLifeCycleEventBus: SessionLifeCycleEventBus,
        private val sessionStateEventBus: SessionStateEventBus
) {

    /**
     * Written from whichever thread the buses deliver on, including verifyAccount's io thread, so
     * volatile makes each write visible to other threads.
     */
    @Volatile
    var sessionState: SessionState = SessionState.NotLoggedIn

    /**
     * Both subscriptions are made before verifyAccount, so its launch events reach them. The
     * sessionState initializer above runs first, so an event from verifyAccount's io thread always
     * finds a state.
     */
    init {
        observeAppEvent()
        observeSessionState()
        verifyAccount()
        thisIsTestingLog()
    }

    // keep a mapping of current session state and incoming app event
    private fun observeAppEvent() {
        appEventBus.observe()
                .doOnNext {
                    // A null result means the event causes no transition from the current state,
                    // so nothing is stored or published.
                    val newState = SessionStateTransformer.transform(sessionState, it)
                    if (newState != null) {
                        sessionState = newState
                        sessionStateEventBus.publish(sessionState)
                    }
                }
                .subscribe()
    }

    private fun observeSessionState() {
        sessionStateEventBus.observe()
                .doOnNext {
                    // Assigned here as well, so a state published on this bus by any publisher
                    // becomes current, not only those coming from observeAppEvent.
                    sessionState = it
                    Log.e("SSM3", "sessionStateEventBus: $it")
                    val sessionLifeCycle = SessionLifeCycleTransformer.transform(it)
                    if (sessionLifeCycle != null) {
                        sessionLifeCycleEventBus.publish(sessionLifeCycle)
                    }
                }
                .subscribe()
    }

    private fun verifyAccount() {
        GetCurrentAccountUseCase()
                .execute()
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    // An account with a null or empty access token counts as no user; only with a
                    // token is Establish also published directly, carrying the account.
                    if (it.accessToken.isNullOrEmpty()) {
                        appEventBus.publish(AppEvent.AppLaunchWithoutUser)
                    } else {
                        appEventBus.publish(AppEvent.AppLaunchWithUser)
                        sessionLifeCycleEventBus.publish(SessionLifeCycle.Establish(it))
                    }
                }
                .doOnError {
                    // Only a missing account maps to a launch without user; any other error
                    // publishes nothing and is swallowed by onErrorComplete, so the state is left
                    // untouched.
                    if (it is EntityNotFoundException) {
                        appEventBus.publish(AppEvent.AppLaunchWithoutUser)
                    }
                }
                .onErrorComplete()
                .subscribe()
    }

    /**
     * Only logs every lifecycle and app event under the SSM3 tag and changes no state.
     */
    private fun thisIsTestingLog() {
        sessionLifeCycleEventBus.observe()
                .doOnNext {
                    Log.e("SSM3", "sessionLifeCycleEventBus: $it")
                }
                .subscribe()

        appEventBus.observe()
                .doOnNext {
                    Log.e("SSM3", "appEventBus: $it")
                }
                .subscribe()
    }
}
