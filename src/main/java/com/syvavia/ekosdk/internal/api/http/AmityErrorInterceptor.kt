package com.syvavia.ekosdk.internal.api.http

import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A call that the server refuses as unauthorized means the access token has expired.
 */
internal class AmityErrorInterceptor(private val sessionStateEventBus: SessionStateEventBus) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() == 401 && sessionStateEventBus.getCurrentEvent() == SessionState.Established) {
            sessionStateEventBus.publish(SessionState.TokenExpired)
        }
        return response
    }
}
