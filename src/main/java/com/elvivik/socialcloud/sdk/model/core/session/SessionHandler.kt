package com.elvivik.socialcloud.sdk.model.core.session

import com.elvivik.socialcloud.sdk.core.session.AccessTokenRenewal

/**
 * The app's side of token renewal: asked to renew when the access token expires or is about to.
 */
interface SessionHandler {
    fun sessionWillRenewAccessToken(renewal: AccessTokenRenewal)
}
