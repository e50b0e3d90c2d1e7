/*
 * Converts file DTOs into EkoFileEntity rows, folding the DTO's status and video URL into its
 * attributes JSON through AttributesComposer. update copies five fields from the incoming entity
 * onto the stored one and returns the stored object, so its fileId and any other fields stay as
 * they were.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.syvavia.ekosdk.internal.EkoFileEntity
import com.syvavia.ekosdk.internal.api.dto.EkoFileDto
import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal interface EkoFileMapper : EkoObjectMapper<EkoFileDto, EkoFileEntity> {

    override fun update(objectOnDisk: EkoFileEntity, objectToSave: EkoFileEntity): EkoFileEntity {
        objectOnDisk.fileUrl = objectToSave.fileUrl
        objectOnDisk.type = objectToSave.type
        objectOnDisk.attributes = objectToSave.attributes
        objectOnDisk.createdAt = objectToSave.createdAt
        objectOnDisk.updatedAt = objectToSave.updatedAt
        return objectOnDisk
    }

    companion object {
        val MAPPER = object : EkoFileMapper {
            override fun map(dto: EkoFileDto): EkoFileEntity {
                val fileEntity = EkoFileEntity()
                // A null fileId throws a NullPointerException here.
                fileEntity.fileId = dto.fileId!!
                fileEntity.fileUrl = dto.fileUrl
                fileEntity.type = dto.type
                fileEntity.createdAt = dto.createdAt
                fileEntity.updatedAt = dto.updatedAt
                fileEntity.attributes = AttributesComposer()
                    .compose(dto.attributes, dto.status, dto.videoUrl)
                return fileEntity
            }
        }
    }

    class AttributesComposer {

        fun compose(
            dtoAttributes: JsonObject?,
            status: String?,
            videoUrl: JsonElement?): JsonObject {

            // When the DTO has attributes, that same JsonObject is changed and returned, not a
            // copy.
            val attributes = dtoAttributes ?: JsonObject()
            status?.let {
                attributes.addProperty("status", it)
            }
            videoUrl?.let {
                // Only an exact JsonObject is stored: a JsonPrimitive URL string or a JsonArray is
                // dropped, whereas a status of "ready" always adds "status": "ready".
                if (it.javaClass == JsonObject::class.java) {
                    attributes.add("videoUrl", it)
                }
            }
            return attributes
        }
    }
}
