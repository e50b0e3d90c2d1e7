/*
 * Wraps a raw file as audio, exposing its id and optional URL.
 */
package com.elvivik.socialcloud.sdk.model.core.file

import kotlinx.parcelize.Parcelize

@Parcelize
class AmityAudio(private val rawFile: AmityRawFile) : AmityFileInfo() {

    override fun getFileId(): String = rawFile.fileId

    fun getUrl(): String? = rawFile.fileUrl
}
