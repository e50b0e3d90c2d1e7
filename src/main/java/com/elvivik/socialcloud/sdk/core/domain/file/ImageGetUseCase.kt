/*
 * Looks up a file by id and wraps the mapped result as AmityImage. A null id, or no file from the
 * repository, gives null.
 */
package com.elvivik.socialcloud.sdk.core.domain.file

import com.elvivik.socialcloud.sdk.core.data.file.FileRepository
import com.elvivik.socialcloud.sdk.core.data.file.RawFileModelMapper
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage

class ImageGetUseCase {

    fun execute(fileId: String?): AmityImage? {
        return fileId?.let { FileRepository().getFile(it) }?.let { AmityImage(RawFileModelMapper().map(it)) }
    }
}
