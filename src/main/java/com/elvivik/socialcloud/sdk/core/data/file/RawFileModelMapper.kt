/*
 * Copies a cached file entity's id, URL, type, local path, attributes and timestamps into a public
 * AmityRawFile; FileRepository wraps that result as an AmityVideo.
 */
package com.elvivik.socialcloud.sdk.core.data.file

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.core.file.AmityRawFile
import com.syvavia.ekosdk.internal.EkoFileEntity

internal class RawFileModelMapper : ModelMapper<EkoFileEntity, AmityRawFile>() {

    override fun map(entity: EkoFileEntity) = AmityRawFile(
        fileId = entity.fileId,
        fileUrl = entity.fileUrl,
        type = entity.type,
        filePath = entity.filePath,
        attributes = entity.attributes,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    )
}
