/*
 * Looks up the token again for every request, so a token changed in the database applies to the
 * next call.
 */
package com.syvavia.ekosdk.internal.api.http

import com.syvavia.ekosdk.internal.data.EkoDatabase
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the current account's access token, when there is one.
 */
internal class AmityAuthenticationInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = EkoDatabase.get().accountDao().getCurrentAccountNow()?.accessToken
        // A null or empty token sends the request unchanged, with no Authorization header.
        val request = if (token.isNullOrEmpty()) {
            chain.request()
        } else {
            // header() replaces any Authorization header already set; a token abc goes out as
            // Bearer abc.
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }
}
