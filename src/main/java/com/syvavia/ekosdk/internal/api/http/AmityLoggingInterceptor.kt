/*
 * Logs each call's method, URL and status at debug level under the tag AmityHttp once the response
 * arrives, for example GET <url> -> 200. A call whose proceed throws is never logged.
 */
package com.syvavia.ekosdk.internal.api.http

import com.elvivik.socialcloud.sdk.log.AmityLog
import okhttp3.Interceptor
import okhttp3.Response

internal class AmityLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        AmityLog.tag("AmityHttp").d("${request.method()} ${request.url()} -> ${response.code()}")
        return response
    }
}
