package com.elvivik.socialcloud.sdk.core.session.model

import com.elvivik.socialcloud.sdk.model.core.error.AmityException

/**
 * Where the session stands. Only Established lets the SDK call authenticated APIs.
 */
abstract class SessionState {
    object NotLoggedIn : SessionState()
    object Establishing : SessionState()
    object Established : SessionState()
    object TokenExpired : SessionState()
    class Terminated(val error: AmityException) : SessionState()

    override fun toString(): String = javaClass.simpleName
}
