/*
 * Gson shape of one community category; avatar, metadata and times may be null, while deleted is a
 * plain Boolean.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.JsonObject
import org.joda.time.DateTime

class EkoCommunityCategoryDto(
    val categoryId: String,
    val name: String,
    val avatarFileId: String?,
    val metadata: JsonObject?,
    val deleted: Boolean,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
