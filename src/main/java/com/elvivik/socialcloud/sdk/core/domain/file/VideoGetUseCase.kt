/*
 * Looks up a file by id and wraps the mapped result as AmityVideo. A null id, or no file from the
 * repository, gives null.
 */
package com.elvivik.socialcloud.sdk.core.domain.file

import com.elvivik.socialcloud.sdk.core.data.file.FileRepository
import com.elvivik.socialcloud.sdk.core.data.file.RawFileModelMapper
import com.elvivik.socialcloud.sdk.model.core.file.AmityVideo

class VideoGetUseCase {

    fun execute(fileId: String?): AmityVideo? {
        return fileId?.let { FileRepository().getFile(it) }?.let { AmityVideo(RawFileModelMapper().map(it)) }
    }
}
