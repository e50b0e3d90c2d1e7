/*
 * Wraps Retrofit's RxJava 3 call adapter factory so that HTTP failures turn into AmityException.
 * get asks the wrapped factory for an adapter and, if it gets one, returns a delegating adapter.
 * That adapter attaches an error mapper to the resulting Single, Completable, Flowable, Observable
 * or Maybe. map reads code and message from the server's JSON error body and falls back to the
 * HTTP status and reason when either is missing.
 */
package com.elvivik.socialcloud.sdk.infra.retrofit.conveter

import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.socket.util.EkoGson
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.lang.reflect.Type

/**
 * RxJava 3 call adapters whose HTTP errors arrive as AmityException, with the code and message of
 * the server's error body.
 */
class Rx3ErrorHandlingCallAdapterFactory private constructor() : CallAdapter.Factory() {

    /**
     * Every adapter this factory returns delegates to this one for the response type and the
     * actual call.
     */
    private val original = RxJava3CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            /**
             * Only errors are rewritten: values pass through unchanged, and any other adapted type
             * is returned as it is.
             */
            override fun adapt(call: Call<Any>): Any {
                @Suppress("UNCHECKED_CAST")
                return when (val adapted = adapter.adapt(call)) {
                    is Single<*> -> (adapted as Single<Any>).onErrorResumeNext(Function { Single.error<Any>(map(it)) })
                    is Completable -> adapted.onErrorResumeNext(Function { Completable.error(map(it)) })
                    is Flowable<*> -> (adapted as Flowable<Any>).onErrorResumeNext(Function { Flowable.error<Any>(map(it)) })
                    is Observable<*> -> (adapted as Observable<Any>).onErrorResumeNext(Function { Observable.error<Any>(map(it)) })
                    is Maybe<*> -> (adapted as Maybe<Any>).onErrorResumeNext(Function { Maybe.error<Any>(map(it)) })
                    else -> adapted
                }
            }
        }
    }

    private fun map(error: Throwable): Throwable {
        // Non-HTTP errors, such as network failures, pass through untouched.
        if (error !is HttpException) return error
        // A missing body leaves body null, and a body that fails to parse throws and is caught as
        // null, so the fallbacks below apply.
        val body = try {
            EkoGson.get().fromJson(error.response()?.errorBody()?.string(), JsonObject::class.java)
        } catch (e: Exception) {
            null
        }
        // Example: status 404 with body {"code":400400,"message":"Not found"} gives code 400400;
        // the same status with an empty body gives code 404.
        val code = body?.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: error.code()
        val message = body?.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: error.message()
        return AmityException(message, error, code)
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to get an instance.
         */
        fun create(): CallAdapter.Factory = Rx3ErrorHandlingCallAdapterFactory()
    }
}
