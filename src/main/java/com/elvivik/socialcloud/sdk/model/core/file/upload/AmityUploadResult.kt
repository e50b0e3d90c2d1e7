package com.elvivik.socialcloud.sdk.model.core.file.upload

import com.elvivik.socialcloud.sdk.model.core.error.AmityException

/**
 * An upload's progress, and at its end the uploaded file or the error.
 */
sealed class AmityUploadResult<out T> {
    class PROGRESS(val uploadInfo: AmityUploadInfo) : AmityUploadResult<Nothing>()
    class COMPLETE<T>(val file: T) : AmityUploadResult<T>()
    class ERROR(val error: AmityException) : AmityUploadResult<Nothing>()
}
