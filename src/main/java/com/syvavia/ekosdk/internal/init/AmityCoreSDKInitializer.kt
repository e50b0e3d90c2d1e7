package com.syvavia.ekosdk.internal.init

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.elvivik.socialcloud.sdk.core.session.eventbus.NetworkConnectionEventPublisher
import com.elvivik.socialcloud.sdk.push.EkoPushContractWrapper
import com.syvavia.ekosdk.internal.api.http.AmityUploadService
import com.syvavia.ekosdk.internal.push.EkoPushContractImpl
import com.syvavia.ekosdk.internal.util.AppContext
import com.syvavia.ekosdk.internal.util.RxEko

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

object AmityCoreSDKInitializer {

    // The handler set before this object's own, read when the object is first used.
    private val defaultErrorHandler: Consumer<in Throwable>? = RxJavaPlugins.getErrorHandler()
    private var registeredContext: Context? = null

    /**
     * Synchronized so concurrent calls run these steps one at a time, with AppContext set first.
     * The receiver and the network callback are registered once for each application.
     */
    @Synchronized
    fun init(context: Context) {
        AppContext.init(context)
        initRxJavaPlugins()
        if (registeredContext !== context.applicationContext) {
            registeredContext = context.applicationContext
            listenToTimeZoneChanges(context)
            initEventPublisher(context)
        }
    }

    private fun listenToTimeZoneChanges(context: Context) {
        // Registered on the application context, not the passed one.
        context.applicationContext.registerReceiver(TimeZoneChangedReceiver(), IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }

    private fun initRxJavaPlugins() {
        // Both the RxJava 2 and 3 handlers forward to the handler set before the first init, when
        // present, before logging through RxEko.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler { t ->
            defaultErrorHandler?.accept(t)
            // Append error handler
            RxEko.LOG_ERROR_CONSUMER.accept(t)
        }

        // Set error handler
        RxJavaPlugins.setErrorHandler { t ->
            defaultErrorHandler?.accept(t)
            // Append error handler
            RxEko.LOG_ERROR_CONSUMER.accept(t)
        }
    }

    /**
     * Not called by init. It must be called on its own to set up the push contract and the upload
     * service.
     */
    internal fun initApiService() {
        EkoPushContractWrapper.init(EkoPushContractImpl())
        AmityUploadService.initService()
    }

    private fun initEventPublisher(context: Context) {
        NetworkConnectionEventPublisher.initPublisher(context)
    }

}
