/*
 * Wraps a raw file as a video, exposing its id and URL, and lists its quality levels.
 */
package com.elvivik.socialcloud.sdk.model.core.file

import kotlinx.parcelize.Parcelize

@Parcelize
class AmityVideo(private val rawFile: AmityRawFile) : AmityFileInfo() {

    override fun getFileId(): String = rawFile.fileId

    fun getUrl(): String? = rawFile.fileUrl

    enum class Quality(private val apiString: String) {
        ORIGINAL("original"),
        LOW("low"),
        MEDIUM("medium"),
        HIGH("high");

        /**
         * Gives the server string for the quality, such as "low" for LOW.
         */
        fun getApiString(): String = apiString
    }
}
