/*
 * A push registration body, built only through create because the constructor is private.
 * @JvmStatic lets Java call create as a static method. BaiduToken is a separate holder of three
 * nullable strings.
 */
package com.syvavia.ekosdk.internal.api.http.request

class RegisterDeviceForPushNotificationRequest private constructor(
    val userId: String,
    val deviceId: String,
    val token: String,
    val provider: String
) {
    class BaiduToken(val token: String?, val userId: String?, val channelId: String?)

    companion object {
        @JvmStatic
        fun create(userId: String, deviceId: String, token: String, provider: String) =
            RegisterDeviceForPushNotificationRequest(userId, deviceId, token, provider)
    }
}
