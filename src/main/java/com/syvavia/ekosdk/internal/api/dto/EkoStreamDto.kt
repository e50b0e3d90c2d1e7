/*
 * A stream as the server sends it. Its URLs and recordings are kept as raw JSON.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.joda.time.DateTime

class EkoStreamDto(
    val streamId: String,
    val title: String?,
    val description: String?,
    val status: String?,
    val resolution: String?,
    val thumbnailFileId: String?,
    val watcherUrl: JsonObject?,
    val streamerUrl: JsonObject?,
    val recordings: JsonArray?,
    val userId: String?,
    val metadata: JsonObject?,
    val isDeleted: Boolean?,
    val createdAt: DateTime,
    val updatedAt: DateTime
)

/**
 * Wraps the streams a response returned, with no paging token.
 */
class EkoStreamQueryDto(val streams: List<EkoStreamDto>)
