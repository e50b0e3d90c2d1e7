/*
 * Publishes Connected and Disconnected marker events as the device's default network comes and
 * goes.
 */
package com.elvivik.socialcloud.sdk.core.session.eventbus

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.elvivik.socialcloud.sdk.core.MarkerEvent

/**
 * Tells the marker sync engine when the device goes on and off line.
 */
object NetworkConnectionEventPublisher {

    fun initPublisher(context: Context) {
        // Returns without registering anything when the system gives no ConnectivityManager.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        // Each call to initPublisher registers one more callback, and none is unregistered here.
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = MarkerEventBus.publish(MarkerEvent.NetworkConnection.Connected)

            override fun onLost(network: Network) = MarkerEventBus.publish(MarkerEvent.NetworkConnection.Disconnected)
        })
    }
}
