/*
 * Runs a token renewal on an io thread at most once per instance: the current account is loaded,
 * then handed to the renewal use case with both buses and an optional auth token, and the result
 * goes to the constructor callbacks. renew and renewWithAuthToken share the invalidated flag, so
 * the first call to either wins.
 */
package com.elvivik.socialcloud.sdk.core.session

import com.elvivik.socialcloud.sdk.core.domain.session.GetCurrentAccountUseCase
import com.elvivik.socialcloud.sdk.core.domain.session.RenewTokenUseCase
import com.elvivik.socialcloud.sdk.core.session.eventbus.AppEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class AccessTokenRenewalImpl(
        private val appEventBus: AppEventBus,
        private val sessionLifeCycleEventBus: SessionLifeCycleEventBus,
        private val onRenewTokenSuccess: () -> Unit,
        private val onRenewTokenFailed: (Throwable) -> Unit,
        private val onUnableToRetrieveAuthToken: () -> Unit
) : AccessTokenRenewal {

    /**
     * Nothing in this class resets it, so once set every later renew call returns at once.
     */
    var invalidated = false

    override fun renew() {
        if (invalidated) return
        // Set before subscribing, so a call made while the first renewal is still running returns
        // too.
        invalidate()

        refreshToken()
                .doOnComplete { onRenewTokenSuccess() }
                .doOnError { onRenewTokenFailed(it) }
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun renewWithAuthToken(authToken: String) {
        if (invalidated) return
        invalidate()

        refreshToken(authToken)
                .doOnComplete { onRenewTokenSuccess() }
                .doOnError { onRenewTokenFailed(it) }
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun unableToRetrieveAuthToken() {
        onUnableToRetrieveAuthToken()
    }

    /**
     * renew() relies on authToken defaulting to null, and ignoreElement drops the use case's value
     * so callers see only completion or error.
     */
    private fun refreshToken(authToken: String? = null): Completable {
        return GetCurrentAccountUseCase()
                .execute()
                .flatMap { account -> RenewTokenUseCase().execute(appEventBus, sessionLifeCycleEventBus, account, authToken) }
                .subscribeOn(Schedulers.io())
                .ignoreElement()
    }

    fun invalidate() {
        invalidated = true
    }
}
