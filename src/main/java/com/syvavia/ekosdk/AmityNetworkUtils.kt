/*
 * Reports whether the app's active network claims internet capability.
 */
package com.syvavia.ekosdk

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.syvavia.ekosdk.internal.util.AppContext

object AmityNetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // This capability says the network should reach the internet, not that the connection was
        // validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
