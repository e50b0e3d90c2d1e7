/*
 * Channel creation payload; only type is required, while name, tags, avatar file id, metadata,
 * visibility and user ids may be null.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject

class CreateChannelRequest(
    val type: String,
    val displayName: String?,
    val tags: AmityTags?,
    val avatarFileId: String?,
    val metadata: JsonObject?,
    val isPublic: Boolean?,
    val userIds: List<String>?
)
