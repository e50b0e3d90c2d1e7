/*
 * Renews the token of an existing account and follows the same event sequence as login: LoggingIn
 * is published at call time, the repository renewal runs, and the current account is read from the
 * local database. Success publishes LoginSuccess and a session Establish with that account, while
 * an error from either step publishes LoginFail.
 */
package com.elvivik.socialcloud.sdk.core.domain.session

import com.elvivik.socialcloud.sdk.core.data.session.SessionRepository
import com.elvivik.socialcloud.sdk.core.session.eventbus.AppEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import com.elvivik.socialcloud.sdk.core.session.model.SessionLifeCycle
import com.syvavia.ekosdk.internal.data.EkoDatabase
import com.syvavia.ekosdk.internal.data.model.EkoAccount

import io.reactivex.rxjava3.core.Single

internal class RenewTokenUseCase {

    fun execute(appEventBus: AppEventBus, sessionLifeCycleEventBus: SessionLifeCycleEventBus, ekoAccount: EkoAccount, authToken: String?): Single<EkoAccount> {
        appEventBus.publish(AppEvent.LoggingIn)
        // Both buses are non-null here, unlike in login, and legacy mode is always false.
        return SessionRepository().renewToken(ekoAccount, authToken = authToken, isLegacyVersion = false)
                .andThen(EkoDatabase.get().accountDao().getCurrentAccountSingle())
                .doOnSuccess {
                    appEventBus.publish(AppEvent.LoginSuccess)
                    sessionLifeCycleEventBus.publish(SessionLifeCycle.Establish(it))
                }
                .doOnError {
                    appEventBus.publish(AppEvent.LoginFail)
                }
    }
}
