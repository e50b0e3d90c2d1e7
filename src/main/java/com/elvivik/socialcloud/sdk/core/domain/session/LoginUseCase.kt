/*
 * Signs a user in and reports progress on the app event bus. If a different user is already
 * active, a manual-logout event is published first. Then LoggingIn is published, the repository
 * login runs, and the current account is loaded. Success publishes LoginSuccess and a session
 * Establish carrying that account, while an error from either step publishes LoginFail.
 */
package com.elvivik.socialcloud.sdk.core.domain.session

import com.elvivik.socialcloud.sdk.core.data.session.SessionRepository
import com.elvivik.socialcloud.sdk.core.session.eventbus.AppEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import com.elvivik.socialcloud.sdk.core.session.model.SessionLifeCycle
import com.syvavia.ekosdk.internal.data.model.EkoAccount

import io.reactivex.rxjava3.core.Single

internal class LoginUseCase {

    fun execute(appEventBus: AppEventBus?,sessionLifeCycleEventBus: SessionLifeCycleEventBus?, userId: String, displayName: String?, authToken: String?, isLegacyVersion: Boolean): Single<EkoAccount> {
        // Runs synchronously before LoggingIn, so a manual-logout event always comes before the
        // new login's events.
        verifyUserId(appEventBus, userId)
        appEventBus?.publish(AppEvent.LoggingIn)
        // The account is read only after login completes; if login fails, the read is skipped and
        // the error goes to doOnError.
        return SessionRepository().login(userId, displayName, authToken, isLegacyVersion)
                .andThen(SessionRepository().getCurrentAccount())
                .doOnSuccess {
                    appEventBus?.publish(AppEvent.LoginSuccess)
                    sessionLifeCycleEventBus?.publish(SessionLifeCycle.Establish(it))
                }
                .doOnError {
                    appEventBus?.publish(AppEvent.LoginFail)
                }
    }

    private fun verifyUserId(appEventBus: AppEventBus?, userId: String) {
        val currentUserId = ActiveUserIdGetUseCase().execute()
        // A null or empty active id, or the same id, publishes nothing.
        if (!(currentUserId.isNullOrEmpty()) && userId != currentUserId) {
            appEventBus?.publish(AppEvent.ManualLogout)
        }
    }
}
