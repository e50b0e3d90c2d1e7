/*
 * Inputs to SessionStateTransformer, which maps each event and the current state to the next
 * state. Only TerminationCodeReceive carries data. AppForeground and TokenAboutToExpire leave the
 * state unchanged there.
 */
package com.elvivik.socialcloud.sdk.core.session.model

import com.elvivik.socialcloud.sdk.model.core.error.AmityException

sealed class AppEvent {
    object AppLaunchWithoutUser : AppEvent()
    object AppLaunchWithUser : AppEvent()
    object LoggingIn : AppEvent()
    object LoginSuccess : AppEvent()
    object LoginFail : AppEvent()
    object ManualLogout : AppEvent()
    object TokenExpire : AppEvent()
    object TokenAboutToExpire : AppEvent()
    object TokenRenewSuccess : AppEvent()
    object AppForeground : AppEvent()
    class TerminationCodeReceive(val error: AmityException) : AppEvent()
}
