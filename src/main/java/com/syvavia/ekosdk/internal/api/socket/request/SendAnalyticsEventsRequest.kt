/*
 * Batch payload wrapping analytics activity records in one list.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class SendAnalyticsEventsRequest(val activities: List<AnalyticsEventRequest>)
