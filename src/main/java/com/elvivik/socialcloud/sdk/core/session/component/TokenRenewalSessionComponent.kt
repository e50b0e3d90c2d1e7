/*
 * Starts an access-token renewal when the app bus reports the token expired or about to expire,
 * keeping at most one renewal open and pausing ten minutes after a failed one. Each renewal is
 * handed to sessionHandler, and its callbacks decide the outcome: success publishes
 * TokenRenewSuccess, a ban or unauthorized error publishes a termination event, and other failures
 * start the cooldown. canInitiateRenewal reads currentRenewal and lastFailedDateTime, and the two
 * finishing methods reset them.
 */
package com.elvivik.socialcloud.sdk.core.session.component

import com.elvivik.socialcloud.sdk.core.session.AccessTokenRenewal
import com.elvivik.socialcloud.sdk.core.session.AccessTokenRenewalImpl
import com.elvivik.socialcloud.sdk.core.session.eventbus.AppEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.session.SessionHandler
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import org.joda.time.DateTime
import org.joda.time.Duration

internal class TokenRenewalSessionComponent(
    private val appEventBus: AppEventBus,
    sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    sessionStateEventBus: SessionStateEventBus
) : SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {

    var sessionHandler: SessionHandler? = null
    private var currentRenewal: AccessTokenRenewalImpl? = null
    /**
     * Starts 999 days in the past, so the first expiry event is never blocked by the ten-minute
     * cooldown.
     */
    private var lastFailedDateTime = DateTime.now().minus(
        Duration.standardDays(999)
    )

    init {
        observeTokenEvent()
    }

    override fun onSessionStateChange(sessionState: SessionState) {
    }

    override fun establish(account: EkoAccount) {
    }

    override fun destroy() {
    }

    /**
     * Clears any open renewal and the cooldown, so the next expiry event starts a fresh renewal at
     * once.
     */
    override fun handleTokenExpire() {
        finishCurrentRenewal()
    }

    private fun observeTokenEvent() {
        appEventBus.observe()
            .filter {
                when (it) {
                    is AppEvent.TokenExpire,
                    is AppEvent.TokenAboutToExpire -> true
                    else -> false
                }
            }
            .doOnNext { initiateRenewalIfNeeded() }
            .subscribe()
    }


    private fun initiateRenewalIfNeeded() {
        if (!canInitiateRenewal()) {
            return
        }
        val renewal = AccessTokenRenewalImpl(appEventBus = appEventBus,
            sessionLifeCycleEventBus = sessionLifeCycleEventBus,
            onRenewTokenSuccess = {
                appEventBus.publish(AppEvent.TokenRenewSuccess)
                finishCurrentRenewal()
            },
            onRenewTokenFailed = {
                val error = AmityException.fromThrowable(it)
                when (error.code) {
                    // Ban and unauthorized errors end the renewal with no cooldown and pass the
                    // error to the app bus as a termination event. Any other error code is treated
                    // like a missing auth token.
                    AmityError.USER_IS_GLOBAL_BANNED.code,
                    AmityError.UNAUTHORIZED_ERROR.code -> {
                        appEventBus.publish(
                            AppEvent.TerminationCodeReceive(
                                error
                            )
                        )
                        finishCurrentRenewal()
                    }
                    else -> unableToRenewWithCurrentRenewal()
                }
            },
            onUnableToRetrieveAuthToken = {
                unableToRenewWithCurrentRenewal()
            }
        )

        // currentRenewal is set before the handler is called, so an expiry event arriving while
        // the handler works is ignored. The renewal stays open until one of its callbacks runs or
        // handleTokenExpire clears it.
        initiateRenewal(renewal)
        sessionHandler?.sessionWillRenewAccessToken(renewal)
    }

    private fun initiateRenewal(accessTokenRenewalImpl: AccessTokenRenewalImpl) {
        this.currentRenewal = accessTokenRenewalImpl
    }


    private fun canInitiateRenewal(): Boolean {
        if (currentRenewal != null) {
            return false
        }
        // A renewal that failed less than ten minutes ago is not retried yet.
        val tenMinutes = Duration.standardMinutes(10)
        // Example: a failure at 12:00 blocks events until 12:10. At exactly 12:10, isBefore is
        // false, so a renewal may start.
        if (DateTime.now().isBefore(lastFailedDateTime.plus(tenMinutes))) {
            return false
        }
        return true
    }

    private fun unableToRenewWithCurrentRenewal() {
        currentRenewal?.invalidate()
        currentRenewal = null
        // Starts the ten-minute cooldown, counted from this failure.
        lastFailedDateTime = DateTime.now()
    }

    private fun finishCurrentRenewal() {
        currentRenewal?.invalidate()
        currentRenewal = null
        lastFailedDateTime = DateTime.now().minus(
            Duration.standardDays(999)
        )
    }



}
