/*
 * While a session is established, checks the stored account's token and publishes
 * TokenAboutToExpire or TokenExpire on the app bus. Checks are triggered by the Established state,
 * by the app coming to the foreground and by a one-minute timer, all held in compositeDisposable.
 * establish replaces these subscriptions, and destroy or token expiry disposes them, so no new
 * checks are scheduled between sessions.
 */
package com.elvivik.socialcloud.sdk.core.session.component

import android.util.Log
import com.elvivik.socialcloud.sdk.core.domain.session.GetCurrentAccountUseCase
import com.elvivik.socialcloud.sdk.core.session.TokenVerifier
import com.elvivik.socialcloud.sdk.core.session.eventbus.AppEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class TokenWatcherSessionComponent constructor(
    private val appEventBus: AppEventBus,
    sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    sessionStateEventBus: SessionStateEventBus

) : SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {

    /**
     * Replaced in establish because a disposed CompositeDisposable disposes anything added to it
     * afterwards.
     */
    var compositeDisposable = CompositeDisposable()

    override fun onSessionStateChange(sessionState: SessionState) {
    }

    override fun establish(account: EkoAccount) {
        // Disposing first means a second establish does not leave the earlier timer and observers
        // running alongside the new ones.
        disposeSubscription()
        compositeDisposable = CompositeDisposable()
        observeSessionState()
        observeAppEvent()
        startTokenWatcherInterval()
    }

    override fun destroy() {
        disposeSubscription()
    }

    override fun handleTokenExpire() {
        disposeSubscription()
    }

    private fun checkAccessTokenExpiration() {
        // Any error while reading the account is swallowed by onErrorComplete, so a failed check
        // publishes nothing and the next trigger tries again. Results other than ABOUT_TO_EXPIRE
        // and EXPIRED also publish nothing.
        GetCurrentAccountUseCase()
            .execute()
            .doOnSuccess {
                val tokenResult = TokenVerifier.checkExpiration(it)
                Log.e("SSM3", "token verification result: $tokenResult")
                if (tokenResult == TokenVerifier.Result.ABOUT_TO_EXPIRE) {
                    appEventBus.publish(AppEvent.TokenAboutToExpire)
                } else if (tokenResult == TokenVerifier.Result.EXPIRED) {
                    appEventBus.publish(AppEvent.TokenExpire)
                }
            }
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }



    private fun observeSessionState() {
        sessionStateEventBus
            .observe()
            .doOnNext {
                when (it) {
                    // Other states are ignored, and this subscription only lives from establish
                    // until the next dispose.
                    SessionState.Established -> checkAccessTokenExpiration()
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
            .let(compositeDisposable::add)
    }

    private fun observeAppEvent() {
        appEventBus.observe()
            .filter { it is AppEvent.AppForeground }
            .doOnNext { checkAccessTokenExpiration() }
            .subscribeOn(Schedulers.io())
            .subscribe()
            .let(compositeDisposable::add)
    }


    private fun startTokenWatcherInterval() {
        // The first tick comes one minute after establish, not immediately.
        Flowable.interval(1, TimeUnit.MINUTES, Schedulers.io())
            .doOnNext {
                checkAccessTokenExpiration()
            }
            .subscribe()
            .let(compositeDisposable::add)
    }

    private fun disposeSubscription() {
        compositeDisposable.dispose()
        compositeDisposable.clear()
    }



}
