package com.syvavia.ekosdk.internal.init

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.joda.time.DateTimeZone
import java.util.TimeZone

/**
 * Joda keeps the default time zone it read first; this gives it the device's new one.
 */
class TimeZoneChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
    }
}
