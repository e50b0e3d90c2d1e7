/*
 * Exposes an upload's progress, read from the wrapped FileProperties on each call.
 */
package com.elvivik.socialcloud.sdk.model.core.file.upload

import co.amity.rxupload.FileProperties

class AmityUploadInfo(private val fileProperties: FileProperties) {

    fun getProgressPercentage(): Int = fileProperties.progress
}
