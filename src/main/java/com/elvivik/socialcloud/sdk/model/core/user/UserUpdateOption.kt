package com.elvivik.socialcloud.sdk.model.core.user

import com.google.gson.JsonObject

/**
 * What an update changes on the user; a field left null keeps its value.
 */
class UserUpdateOption(
    val displayName: String? = null,
    val roles: List<String>? = null,
    val metadata: JsonObject? = null,
    val avatarFileId: String? = null,
    val avatarCustomUrl: String? = null,
    val description: String? = null
)
