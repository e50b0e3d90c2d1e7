package com.elvivik.socialcloud.sdk.core.session.transformer

import com.elvivik.socialcloud.sdk.core.session.model.SessionLifeCycle
import com.elvivik.socialcloud.sdk.core.session.model.SessionState

/**
 * The lifecycle event that a new session state calls for: a session that ends is destroyed, an
 * expired token is handled; any other state is passed on as a state change.
 */
object SessionLifeCycleTransformer {

    fun transform(state: SessionState): SessionLifeCycle? {
        return when (state) {
            SessionState.NotLoggedIn, is SessionState.Terminated -> SessionLifeCycle.Destroy
            SessionState.TokenExpired -> SessionLifeCycle.HandleTokenExpire
            else -> SessionLifeCycle.StateChange(state)
        }
    }
}
