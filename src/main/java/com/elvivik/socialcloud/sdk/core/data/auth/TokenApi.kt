/*
 * Hands out a Retrofit AmityTokenApi for an endpoint and reuses one instance until the endpoint's
 * HTTP URL changes. token delegates to a single TokenApiHolder. Its getApi compares the URL with
 * the last one seen, and on a change it builds a new Retrofit with an AmityOkHttp client, an Rx3
 * error-handling call adapter and a Gson converter.
 */
package com.elvivik.socialcloud.sdk.core.data.auth

import com.elvivik.socialcloud.sdk.AmityOkHttp
import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.elvivik.socialcloud.sdk.infra.retrofit.conveter.Rx3ErrorHandlingCallAdapterFactory
import com.elvivik.socialcloud.sdk.socket.util.EkoGson

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TokenApi {

    fun token(endpoint: AmityEndpoint): AmityTokenApi =
        tokenApiHolder.getApi(endpoint)

    private val tokenApiHolder: TokenApiHolder = TokenApiHolder()

    abstract class ApiHolder<T> {
        private var currentHttpUrl: String = ""
        private var apiImpl: T? = null

        // Subclasses set the interface that Retrofit creates.
        abstract var clazz: Class<T>

        fun getApi(endpoint: AmityEndpoint): T {
            return createApi(endpoint)
        }

        // Rebuilds the API only when the endpoint URL changes
        private fun createApi(endpoint: AmityEndpoint): T {
            if (currentHttpUrl != endpoint.getHttpEndpoint()) {
                currentHttpUrl = endpoint.getHttpEndpoint()
                apiImpl = getRetrofit(currentHttpUrl).create(clazz)
            }
            return apiImpl!!
        }
    }

    class TokenApiHolder : ApiHolder<AmityTokenApi>() {
        override var clazz = AmityTokenApi::class.java
    }

    private fun getRetrofit(url: String): Retrofit {
        return createRetrofit(url)
    }

    /**
     * Each rebuild gets a new client from AmityOkHttp's builder. Call errors pass through
     * Rx3ErrorHandlingCallAdapterFactory, and JSON uses EkoGson's Gson.
     */
    private fun createRetrofit(url: String): Retrofit {
        return Retrofit
            .Builder()
            .baseUrl(url)
            .client(AmityOkHttp.newBuilder().build())
            .addCallAdapterFactory(Rx3ErrorHandlingCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(EkoGson.get()))
            .build()
    }

}
