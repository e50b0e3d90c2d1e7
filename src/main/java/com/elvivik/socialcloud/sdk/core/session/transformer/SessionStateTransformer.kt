package com.elvivik.socialcloud.sdk.core.session.transformer

import com.elvivik.socialcloud.sdk.core.session.model.AppEvent
import com.elvivik.socialcloud.sdk.core.session.model.SessionState

/**
 * The session's state machine: the state that an app event moves the current state to, or null
 * when the event leaves it where it is.
 */
object SessionStateTransformer {

    fun transform(current: SessionState, event: AppEvent): SessionState? {
        val next = when (event) {
            // The launch check runs in the background; a login that has started meanwhile stands.
            AppEvent.AppLaunchWithoutUser -> if (current == SessionState.Establishing || current == SessionState.Established) current else SessionState.NotLoggedIn
            AppEvent.ManualLogout -> SessionState.NotLoggedIn
            AppEvent.AppLaunchWithUser, AppEvent.LoginSuccess, AppEvent.TokenRenewSuccess -> SessionState.Established
            // A renewal of a token that has not expired yet keeps the session established.
            AppEvent.LoggingIn -> if (current == SessionState.Established) current else SessionState.Establishing
            AppEvent.LoginFail -> if (current == SessionState.Establishing) SessionState.NotLoggedIn else current
            AppEvent.TokenExpire -> if (current == SessionState.Established) SessionState.TokenExpired else current
            is AppEvent.TerminationCodeReceive -> SessionState.Terminated(event.error)
            else -> current
        }
        return if (next == current) null else next
    }
}
