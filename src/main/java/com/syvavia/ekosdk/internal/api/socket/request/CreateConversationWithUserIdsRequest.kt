/*
 * Conversation creation payload: isDistinct is required, while name, avatar file id, user ids,
 * tags and metadata may be null.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject

class CreateConversationWithUserIdsRequest(
    val displayName: String?,
    val avatarFileId: String?,
    val userIds: List<String>?,
    val tags: AmityTags?,
    val metadata: JsonObject?,
    val isDistinct: Boolean
)
