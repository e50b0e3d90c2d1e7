package com.syvavia.ekosdk.internal.api.http

import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.ForwardingSource
import okio.Okio

/**
 * A call that the server refuses as unauthorized means the access token has expired; the call
 * itself still ends with the server's answer.
 */
internal class AmityErrorInterceptor(private val sessionStateEventBus: SessionStateEventBus) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() == 401 && sessionStateEventBus.getCurrentEvent() == SessionState.Established) {
            // The expiry cancels every authenticated call, this one too, and a call cancelled
            // before its caller has read the answer never answers; so it is published once the
            // answer has been read and closed.
            val body = response.body()!!
            val source = object : ForwardingSource(body.source()) {
                override fun close() {
                    super.close()
                    sessionStateEventBus.publish(SessionState.TokenExpired)
                }
            }
            return response.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(source))).build()
        }
        return response
    }
}
