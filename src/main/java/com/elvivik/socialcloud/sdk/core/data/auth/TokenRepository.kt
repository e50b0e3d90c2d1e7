/*
 * Wraps TokenRemoteDataStore to turn a device registration into an AmityUserToken.
 */
package com.elvivik.socialcloud.sdk.core.data.auth

import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.elvivik.socialcloud.sdk.model.core.session.AmityUserToken

import io.reactivex.rxjava3.core.Single

internal class TokenRepository {

    private fun refreshToken() {

    }

    fun createToken(
        endpoint: AmityEndpoint,
        apiKey: String,
        userId: String,
        displayName: String? = null,
        secureToken: String? = null
    ): Single<AmityUserToken> {
        // A null accessToken becomes an empty token string instead of failing the Single.
        return TokenRemoteDataStore().createToken(endpoint, apiKey, userId, displayName, secureToken).map {
            AmityUserToken(it.accessToken ?: "")
        }
    }

    private fun revokeToken() {

    }

}
