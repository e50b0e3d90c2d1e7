/*
 * Fetches the chat settings from the network each time a session is established, and ignores every
 * other lifecycle event and state change. The request runs on the io scheduler and is not awaited.
 * Its errors are completed away, so a failed fetch leaves no trace here and is not retried until
 * the next establish.
 */
package com.elvivik.socialcloud.sdk.core.session.component

import com.elvivik.socialcloud.sdk.core.data.settings.network.NetworkSettingsRepository
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.schedulers.Schedulers

internal class UserSettingSessionComponent(
    sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    sessionStateEventBus: SessionStateEventBus
) : SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {

    override fun onSessionStateChange(sessionState: SessionState) {
    }

    override fun establish(account: EkoAccount) {
        fetchChatSettings()
    }

    override fun destroy() {
    }

    override fun handleTokenExpire() {
    }


    private fun fetchChatSettings() {
        NetworkSettingsRepository()
            .getChatSettings()
            .subscribeOn(Schedulers.io())
            .doOnError {
            }
            .onErrorComplete()
            .subscribe()
    }

}
