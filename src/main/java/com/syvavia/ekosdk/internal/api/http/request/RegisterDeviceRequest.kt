/*
 * A device registration body. The constructor is private, so it is built through create, which
 * Java can call as a static method.
 */
package com.syvavia.ekosdk.internal.api.http.request

class RegisterDeviceRequest private constructor(
    val userId: String,
    val displayName: String?,
    val deviceId: String,
    val authToken: String?
) {
    companion object {
        @JvmStatic
        fun create(userId: String, displayName: String?, deviceId: String, authToken: String?) =
            RegisterDeviceRequest(userId, displayName, deviceId, authToken)
    }
}
