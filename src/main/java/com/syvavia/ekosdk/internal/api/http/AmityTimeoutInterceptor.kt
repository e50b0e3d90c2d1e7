package com.syvavia.ekosdk.internal.api.http

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * A call that carries a Custom-Timeout header (seconds) gets that timeout; the header itself is
 * not sent.
 */
internal class AmityTimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val seconds = chain.request().header(HEADER)?.toIntOrNull() ?: return chain.proceed(chain.request())
        val request = chain.request().newBuilder().removeHeader(HEADER).build()
        return chain
            .withConnectTimeout(seconds, TimeUnit.SECONDS)
            .withReadTimeout(seconds, TimeUnit.SECONDS)
            .withWriteTimeout(seconds, TimeUnit.SECONDS)
            .proceed(request)
    }

    companion object {
        private const val HEADER = "Custom-Timeout"
    }
}
