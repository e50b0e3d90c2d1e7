/*
 * Classifies an account's access token by the current time.
 */
package com.elvivik.socialcloud.sdk.core.session

import com.syvavia.ekosdk.internal.data.model.EkoAccount
import org.joda.time.DateTime

/**
 * A token is about to expire once four fifths of its lifetime have passed.
 */
object TokenVerifier {

    enum class Result { VALID, ABOUT_TO_EXPIRE, EXPIRED }

    fun checkExpiration(account: EkoAccount): Result {
        // An account with no issue time or no expiry time counts as valid.
        val issuedAt = account.issuedAt ?: return Result.VALID
        val expiresAt = account.expiresAt ?: return Result.VALID
        val now = DateTime.now().millis
        // For example, a token issued at 0 ms and expiring at 10000 ms gives renewAt 8000. At 9000
        // the result is ABOUT_TO_EXPIRE, and from 10000 it is EXPIRED.
        val renewAt = issuedAt.millis + (expiresAt.millis - issuedAt.millis) * 4 / 5
        return when {
            now >= expiresAt.millis -> Result.EXPIRED
            now >= renewAt -> Result.ABOUT_TO_EXPIRE
            else -> Result.VALID
        }
    }
}
