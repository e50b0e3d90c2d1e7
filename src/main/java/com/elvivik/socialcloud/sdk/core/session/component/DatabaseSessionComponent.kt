/*
 * Clears the local database whenever the session is destroyed or its token expires, and does
 * nothing when a session is established or its state changes. The clear starts on the io scheduler
 * and is not awaited, so the hook returns before the data is gone.
 */
package com.elvivik.socialcloud.sdk.core.session.component

import com.elvivik.socialcloud.sdk.core.domain.session.ClearDatabaseUseCase
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.schedulers.Schedulers

internal class DatabaseSessionComponent(
    sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    sessionStateEventBus: SessionStateEventBus
) : SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {

    override fun onSessionStateChange(sessionState: SessionState) {
    }

    override fun establish(account: EkoAccount) {
    }

    override fun destroy() {
        ClearDatabaseUseCase()
            .execute()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun handleTokenExpire() {
        // Runs the same fire-and-forget clear as destroy.
        ClearDatabaseUseCase()
            .execute()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

}
