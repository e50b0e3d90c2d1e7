/*
 * Channel update payload keyed by channelId; name, tags, metadata and avatar file id are each
 * nullable.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject

class ChannelUpdateRequest(
    val channelId: String,
    val displayName: String?,
    val tags: AmityTags?,
    val metadata: JsonObject?,
    val avatarFileId: String?
)
