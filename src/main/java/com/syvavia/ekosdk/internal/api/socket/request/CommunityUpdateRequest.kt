/*
 * Community update payload keyed by communityId; every other field, from display name to the two
 * posting rules, is nullable.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.google.gson.JsonObject

class CommunityUpdateRequest(
    val communityId: String,
    val displayName: String?,
    val description: String?,
    val isPublic: Boolean?,
    val categoryIds: List<String>?,
    val metadata: JsonObject?,
    val avatarFileId: String?,
    val needApprovalOnPostCreation: Boolean?,
    val onlyAdminCanPost: Boolean?
)
