package com.elvivik.socialcloud.sdk.core.session

/**
 * Handed to the app's SessionHandler when the access token needs renewing; the app answers with
 * one of these calls.
 */
interface AccessTokenRenewal {
    fun renew()
    fun renewWithAuthToken(authToken: String)
    fun unableToRetrieveAuthToken()
}
