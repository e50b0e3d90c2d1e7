/*
 * Hands out Retrofit-backed API proxies for the SDK's HTTP calls and gates them on the session
 * state. Callers go through get(), which rejects any interface outside the two API-key-only ones
 * unless the session is Established. It then returns a cached proxy or builds one on the matching
 * Retrofit: the authenticated one, whose OkHttp client carries an AmityErrorInterceptor, or the
 * plain one. Clients, Retrofit instances and proxies live in the companion, are built lazily, and
 * are all dropped when the stored HTTP endpoint changes, so the next get() rebuilds them against
 * the new URL.
 */
package com.syvavia.ekosdk.internal.api

import com.elvivik.socialcloud.sdk.AmityOkHttp
import com.elvivik.socialcloud.sdk.core.data.session.SessionApi
import com.elvivik.socialcloud.sdk.core.session.SessionError
import com.elvivik.socialcloud.sdk.core.session.component.SessionComponent
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.elvivik.socialcloud.sdk.infra.retrofit.conveter.Rx3ErrorHandlingCallAdapterFactory
import com.elvivik.socialcloud.sdk.log.AmityLog
import com.elvivik.socialcloud.sdk.socket.util.EkoGson
import com.syvavia.ekosdk.internal.api.http.AmityErrorInterceptor
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.reflect.KClass

internal class AmityHttpClient(
    sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    sessionStateEventBus: SessionStateEventBus
) : SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {
    companion object {
        /**
         * Cached API proxies keyed by fully qualified class name, shared by every instance and
         * emptied whenever the HTTP endpoint changes. get() and that emptying hold the companion's
         * lock, so each sees the other's work whole.
         */
        private val apiMap = mutableMapOf<String, Any>()
        /**
         * Built lazily by the getters below and reset to null when the endpoint changes; only
         * calls on authOkHttpClient are cancelled by cancelAllRequests.
         */
        private var retrofit: Retrofit? = null
        private var authRetrofit: Retrofit? = null
        private var okHttpClient: OkHttpClient? = null
        private var authOkHttpClient: OkHttpClient? = null
        /**
         * Set in each instance's init and read by getAuthOkHttpClient, so an instance must exist
         * before the first authenticated API is created, or this lateinit access throws.
         */
        private lateinit var companionSessionStateEventBus: SessionStateEventBus

        /**
         * Interfaces listed here skip the session check and use the plain client without the error
         * interceptor; every other interface is treated as needing authentication.
         */
        private val apiKeyRequiredApis = setOf(
            SessionApi::class.java.name, EkoNotificationApi::class.java.name
        )

        /**
         * Last state reported by any instance and checked by get(); it stays NotLoggedIn until an
         * instance is constructed.
         */
        private var companionSessionState: SessionState = SessionState.NotLoggedIn

        @Deprecated("Use get() instead")
        fun notification(): EkoNotificationApi {
            // EkoNotificationApi is in apiKeyRequiredApis, so get() skips the session check and
            // returns Single.just, and blockingGet returns at once.
            return get(EkoNotificationApi::class).blockingGet()
        }

        @Synchronized
        fun <T : Any> get(clazz: KClass<T>): Single<T> {
            if (requiresAuthentication(clazz) && companionSessionState !is SessionState.Established) {
                return Single.error(SessionError.fromState(companionSessionState))
            }
            // Keyed by JVM class name, so repeated get() calls for one interface share a single
            // proxy until an endpoint change clears the map.
            val existingInstance = apiMap[clazz.java.name]
            return if (existingInstance != null) {
                Single.just(existingInstance as T)
            } else {
                val newInstance = createApi(clazz)
                apiMap[clazz.java.name] = newInstance
                Single.just(newInstance)
            }
        }

        private fun <T : Any> createApi(clazz: KClass<T>): T {
            return if (requiresAuthentication(clazz)) {
                getAuthRetrofit().create(clazz.java)
            } else {
                getRetrofit().create(clazz.java)
            }
        }

        private fun getRetrofit(): Retrofit {
            // The base URL is read from EkoEndpoint only when this is built; a later URL change
            // takes effect only after the endpoint observer nulls this field.
            if (retrofit == null) retrofit = createRetrofit(
                EkoEndpoint.getHttpUrl(), getOkHttpClient()
            )
            return retrofit!!
        }

        private fun getAuthRetrofit(): Retrofit {
            if (authRetrofit == null) authRetrofit = createRetrofit(
                EkoEndpoint.getHttpUrl(), getAuthOkHttpClient()
            )
            return authRetrofit!!
        }

        private fun getOkHttpClient(): OkHttpClient {
            if (okHttpClient == null) {
                okHttpClient = AmityOkHttp.newBuilder().build()
            }
            return okHttpClient!!
        }

        private fun getAuthOkHttpClient(): OkHttpClient {
            if (authOkHttpClient == null) {
                authOkHttpClient = AmityOkHttp.newBuilder()
                    .addNetworkInterceptor(AmityErrorInterceptor(companionSessionStateEventBus))
                    .build()
            }
            return authOkHttpClient!!
        }

        private fun createRetrofit(
            url: String, httpClient: OkHttpClient
        ): Retrofit {
            return Retrofit.Builder().baseUrl(url)
                .client(httpClient)
                .addCallAdapterFactory(Rx3ErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(EkoGson.get())).build()
        }

        private fun <T : Any> requiresAuthentication(clazz: KClass<T>): Boolean {
            return clazz.java.name !in apiKeyRequiredApis
        }
    }

    init {
        observeEndpointChanges()
        // Every new instance overwrites the shared state and bus, so the most recently constructed
        // instance's values are the ones get() and the interceptor use.
        companionSessionState = this.sessionState
        companionSessionStateEventBus = this.sessionStateEventBus
    }

    override fun onSessionStateChange(sessionState: SessionState) {
        companionSessionState = sessionState
        AmityLog.e("SSM3","AmityHttpClient onSessionStateChange: $companionSessionState")
    }

    override fun establish(account: EkoAccount) {
      AmityLog.e("SSM3","AmityHttpClient establish")
    }

    override fun destroy() {
        AmityLog.e("SSM3","AmityHttpClient destroy")
        cancelAllRequests()
    }

    override fun handleTokenExpire() {
        cancelAllRequests()
    }

    private fun cancelAllRequests() {
        // Requests on the plain client keep running; if no authenticated client has been built
        // yet, this does nothing.
        authOkHttpClient?.dispatcher()?.cancelAll()
    }

    // Drop cached clients and APIs so they are rebuilt against the new endpoint
    private fun observeEndpointChanges() {
        // Runs on an io thread for each emitted URL and takes the same companion lock as get(), so
        // no proxy is built from a partly cleared set.
        EkoEndpoint.observeHttpUrl().doOnNext {
            synchronized(AmityHttpClient) {
                retrofit = null
                authRetrofit = null
                okHttpClient = null
                authOkHttpClient = null
                apiMap.clear()
            }
        }.subscribeOn(Schedulers.io()).subscribe()
    }
}
