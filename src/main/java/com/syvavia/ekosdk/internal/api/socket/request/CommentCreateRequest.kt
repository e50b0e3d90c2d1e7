/*
 * Comment creation payload: reference type and id and a comment id are required, while parent id,
 * data, attachments, metadata and mentionees may be null.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class CommentCreateRequest(
    val referenceType: String,
    val referenceId: String,
    val parentId: String?,
    val commentId: String,
    val data: JsonObject?,
    val attachments: JsonArray?,
    val metadata: JsonObject?,
    val mentionees: List<AmityMentioneeTarget>?
)
