/*
 * Holds content rules per feed kind as a parcelable list, and lets callers look up the entry for
 * posts or for messages.
 */
package com.elvivik.socialcloud.sdk.model.core.content

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.model.core.file.AmityVideoResolution
import kotlinx.parcelize.Parcelize

@Parcelize
data class AmityContentCheck(private val feedTypes: List<FeedType> = emptyList()) : Parcelable {

    /**
     * The first POST entry wins and any later duplicates are ignored. Returns null when no entry
     * matches, including for the empty default list.
     */
    fun post(): FeedType? {
        return feedTypes.firstOrNull { it.feedType == AmityContentFeedType.POST }
    }

    fun message(): FeedType? {
        return feedTypes.firstOrNull { it.feedType == AmityContentFeedType.MESSAGE }
    }

    @Parcelize
    data class FeedType(val feedType: AmityContentFeedType, val text: Content.TEXT? = null, val video: Content.VIDEO? = null) : Parcelable {

        /**
         * Sealed, so within this file a Content is either TEXT or VIDEO.
         */
        sealed class Content : Parcelable {

            @Parcelize
            data class TEXT(val allowed: Boolean) : Content()

            @Parcelize
            data class VIDEO(val allowed: Boolean, val minResolution: AmityVideoResolution?, val maxResolution: AmityVideoResolution?, val minDurationSeconds: Int?, val maxDurationSeconds: Int?) : Content()
        }

    }

}
