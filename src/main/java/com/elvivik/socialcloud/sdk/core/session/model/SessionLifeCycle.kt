/*
 * What session components react to: an establishment with its account, destruction, token-expiry
 * handling, or any other state change.
 */
package com.elvivik.socialcloud.sdk.core.session.model

import com.syvavia.ekosdk.internal.data.model.EkoAccount

sealed class SessionLifeCycle {
    data class Establish(val account: EkoAccount) : SessionLifeCycle()
    object Destroy : SessionLifeCycle()
    object HandleTokenExpire : SessionLifeCycle()
    data class StateChange(val sessionState: SessionState) : SessionLifeCycle()
}
