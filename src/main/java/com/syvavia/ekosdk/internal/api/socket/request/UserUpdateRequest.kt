/*
 * Request payload for a user update; Gson writes userDisplayName under the JSON key displayName,
 * as its SerializedName annotation directs.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class UserUpdateRequest(
    val userId: String,
    @SerializedName("displayName") val userDisplayName: String?,
    val roles: List<String>?,
    val metadata: JsonObject?,
    val avatarFileId: String?,
    val avatarCustomUrl: String?,
    val description: String?
)
