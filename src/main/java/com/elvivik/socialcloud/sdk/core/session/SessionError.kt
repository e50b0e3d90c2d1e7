package com.elvivik.socialcloud.sdk.core.session

import com.elvivik.socialcloud.sdk.core.session.model.SessionState

/**
 * An authenticated API was asked for while the session was not established.
 */
class SessionError private constructor(val sessionState: SessionState) :
    Exception("The session is not established: $sessionState") {

    companion object {
        fun fromState(sessionState: SessionState): SessionError = SessionError(sessionState)
    }
}
