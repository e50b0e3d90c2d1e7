/*
 * Community creation payload: only displayName is required; description, categories, visibility,
 * metadata, user ids, avatar and posting rules may be null.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.google.gson.JsonObject

class CommunityCreateRequest(
    val displayName: String,
    val description: String?,
    val categoryIds: List<String>?,
    val isPublic: Boolean?,
    val metadata: JsonObject?,
    val userIds: List<String>?,
    val avatarFileId: String?,
    val needApprovalOnPostCreation: Boolean?,
    val onlyAdminCanPost: Boolean?
)
