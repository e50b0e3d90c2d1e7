/*
 * Looks up a file by id and wraps the mapped result as AmityFile. A null id, or no file from the
 * repository, gives null.
 */
package com.elvivik.socialcloud.sdk.core.domain.file

import com.elvivik.socialcloud.sdk.core.data.file.FileRepository
import com.elvivik.socialcloud.sdk.core.data.file.RawFileModelMapper
import com.elvivik.socialcloud.sdk.model.core.file.AmityFile

class FileGetUseCase {

    fun execute(fileId: String?): AmityFile? {
        return fileId?.let { FileRepository().getFile(it) }?.let { AmityFile(RawFileModelMapper().map(it)) }
    }
}
