/*
 * Post creation payload for a target given by type and id; data is required JSON, while data type,
 * attachments, metadata and mentionees may be null.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.post.AmityPostAttachment
import com.google.gson.JsonObject

class CreatePostV4Request(
    val targetType: String,
    val targetId: String,
    val data: JsonObject,
    val dataType: String?,
    val attachments: List<AmityPostAttachment>?,
    val metadata: JsonObject?,
    val mentionees: List<AmityMentioneeTarget>?
)
