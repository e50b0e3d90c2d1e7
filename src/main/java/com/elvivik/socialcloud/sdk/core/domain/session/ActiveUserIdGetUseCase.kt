/*
 * Reads the active user id from the session store; the result may be null.
 */
package com.elvivik.socialcloud.sdk.core.domain.session

import com.elvivik.socialcloud.sdk.core.data.session.SessionLocalDataStore

internal class ActiveUserIdGetUseCase {

    fun execute(): String? = SessionLocalDataStore().getActiveUserId()
}
