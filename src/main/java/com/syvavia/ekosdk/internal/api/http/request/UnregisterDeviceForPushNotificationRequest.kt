/*
 * An unregister body of user id and device id, built through the static create.
 */
package com.syvavia.ekosdk.internal.api.http.request

class UnregisterDeviceForPushNotificationRequest private constructor(val userId: String, val deviceId: String) {

    companion object {
        @JvmStatic
        fun create(userId: String, deviceId: String) = UnregisterDeviceForPushNotificationRequest(userId, deviceId)
    }
}
