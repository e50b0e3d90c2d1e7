/*
 * One analytics activity record: content id and type, activity type, optional timestamp.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import org.joda.time.DateTime

class AnalyticsEventRequest(
    val contentId: String,
    val contentType: String,
    val activityType: String,
    val timestamp: DateTime?
)
