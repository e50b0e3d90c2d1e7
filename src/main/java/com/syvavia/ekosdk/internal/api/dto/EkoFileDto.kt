/*
 * A stored file as the server sends it. attributes and videoUrl stay raw JSON, and the caller
 * decides how to read them.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.joda.time.DateTime

class EkoFileDto(
    val fileId: String?,
    val fileUrl: String?,
    val type: String?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?,
    val attributes: JsonObject?,
    val status: String?,
    val videoUrl: JsonElement?
)
