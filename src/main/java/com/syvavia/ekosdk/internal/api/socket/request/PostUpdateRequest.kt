/*
 * Post update payload: post id and JSON data are required, while metadata, mentionees and
 * attachments may each be null.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.post.AmityPostAttachment
import com.google.gson.JsonObject

class PostUpdateRequest(
    val postId: String,
    val data: JsonObject,
    val metadata: JsonObject?,
    val mentionees: List<AmityMentioneeTarget>?,
    val attachments: List<AmityPostAttachment>?
)
