/*
 * Creates OkHttp client builders that share one connection pool and one dispatcher across every
 * client made from them, limit them to HTTP/1.1, and add logging, authentication and timeout
 * interceptors. Certificate pinning is added only when the configured HTTP endpoint exactly
 * matches one of the three region endpoints or one fixed URL. Otherwise the builder is returned
 * with no pinner set.
 */
package com.elvivik.socialcloud.sdk

import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.syvavia.ekosdk.internal.api.EkoEndpoint
import com.syvavia.ekosdk.internal.api.http.AmityAuthenticationInterceptor
import com.syvavia.ekosdk.internal.api.http.AmityLoggingInterceptor
import com.syvavia.ekosdk.internal.api.http.AmityTimeoutInterceptor
import java.net.URI
import okhttp3.CertificatePinner
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol

class AmityOkHttp {
    companion object {

        /**
         * These are kept in the companion object, so every client built from newBuilder reuses the
         * same connections and the same request-thread limits instead of each client getting its
         * own.
         */
        private val OK_CONNECTION_POOL = ConnectionPool()
        private val OK_DISPATCHER = Dispatcher()

        /**
         * Each call returns a new builder. When certificatePinner() returns null, return@apply
         * leaves OkHttp's default pinner in place.
         */
        internal fun newBuilder(): OkHttpClient.Builder

                = OkHttpClient.Builder()
                    .connectionPool(OK_CONNECTION_POOL)
                    .dispatcher(OK_DISPATCHER)
                    .protocols(listOf(Protocol.HTTP_1_1))
                                    .apply {
                        // Network interceptors run in the order they are added, so logging wraps
                        // the authentication interceptor and sees each network request before it.
                        addNetworkInterceptor(AmityLoggingInterceptor())
                        addNetworkInterceptor(AmityAuthenticationInterceptor())
                        // As an application interceptor, it runs once per call, before the network
                        // interceptors.
                        addInterceptor(AmityTimeoutInterceptor())
                    }.apply {
                        // pinning only applies to the known endpoints
                        certificatePinner(
                                certificatePinner() ?: return@apply
                        )
                    }

        /**
         * The endpoint is read again on each call, so a builder made after the endpoint changes
         * pins for the new host or for none.
         */
        internal fun certificatePinner(): CertificatePinner? = run pin@{

            val currentEndpoint = EkoEndpoint.getHttpUrl()

            // This is exact string equality, so an endpoint that differs only by a trailing slash
            // or by case returns null and is not pinned.
            if (currentEndpoint != AmityEndpoint.SG.httpEndpoint &&
                    currentEndpoint != AmityEndpoint.EU.httpEndpoint &&
                    currentEndpoint != AmityEndpoint.US.httpEndpoint &&
                    currentEndpoint != "https://pinned-endpoint.example"
            ) return@pin null

            // CertificatePinner matches on hostname, so only the host part of the URL is used,
            // without the scheme or path.
            val domain = URI(currentEndpoint).host
            val pattern = "sha256"

            // All seven pins are for the same host, and OkHttp accepts a connection when any
            // certificate in the chain matches any one of them.
            return@pin CertificatePinner.Builder()
                    .add(
                            domain,
                            "$pattern/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="
                    )
                    .add(
                            domain,
                            "$pattern/f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE="
                    )
                    .add(
                            domain,
                            "$pattern/XqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k="
                    )
                    .add(
                            domain,
                            "$pattern/9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U="
                    )
                    .add(
                            domain,
                            "$pattern/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I="
                    )
                    .add(
                            domain,
                            "$pattern/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="
                    )
                    .add(
                            domain,
                            "$pattern/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI="
                    )
                    .build()
        }
    }
}
