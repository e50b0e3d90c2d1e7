/*
 * Logs an account in and renews its access token, and both share one device registration step.
 * login first activates the account in the local store. registerDevice then reads the stored API
 * key and registers the device with the server. It copies the returned token, issue time and
 * expiry time onto the account, saves the returned users and only then updates the stored account.
 * Each store is created anew per call, so the class keeps no state between calls.
 */
package com.elvivik.socialcloud.sdk.core.data.session

import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.elvivik.socialcloud.sdk.core.exception.EntityNotFoundException
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

internal class SessionRepository {

    /**
     * Makes the user's account the current one and registers this device for it; the access token
     * and the user that the server answers with are stored.
     */
    fun login(userId: String, displayName: String?, authToken: String?, isLegacyVersion: Boolean): Completable {
        return Single.fromCallable { SessionLocalDataStore().activateAccount(userId) }
            .flatMapCompletable { registerDevice(it, displayName, authToken, isLegacyVersion) }
    }

    /**
     * Registers the device for the account again, for a new access token.
     */
    fun renewToken(account: EkoAccount, authToken: String?, isLegacyVersion: Boolean): Completable {
        // Sends no display name, so the server gets only the account's user id, device id and auth
        // token.
        return registerDevice(account, null, authToken, isLegacyVersion)
    }

    fun getCurrentAccount(): Single<EkoAccount> {
        // The Maybe completes empty when the store returns null, and switchIfEmpty turns that into
        // an EntityNotFoundException.
        return Maybe.fromCallable<EkoAccount> { SessionLocalDataStore().getCurrentAccount() }
            .switchIfEmpty(Single.error { EntityNotFoundException("There is no current account") })
    }

    private fun registerDevice(
        account: EkoAccount,
        displayName: String?,
        authToken: String?,
        isLegacyVersion: Boolean
    ): Completable {
        val localDataStore = SessionLocalDataStore()
        return localDataStore.getApiKey()
            .flatMap {
                SessionRemoteDataStore().registerDevice(
                    it.apiKey, account.userId, displayName, account.deviceId, authToken, isLegacyVersion
                )
            }
            .flatMapCompletable { dto ->
                account.accessToken = dto.accessToken ?: ""
                // The issue and expiry times are copied as they come, null included. TokenVerifier
                // treats a null time as a valid token.
                account.issuedAt = dto.issuedAt
                account.expiresAt = dto.expiresAt
                // The users are saved before the account is updated. If saving them fails, andThen
                // never runs updateAccount, although the in-memory account already holds the new
                // token.
                UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users ?: emptyList()))
                    .andThen(localDataStore.updateAccount(account))
            }
    }
}
