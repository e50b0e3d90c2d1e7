/*
 * Turns the server's content-check list into an AmityContentCheck with one FeedType for each feed
 * setting whose feed type is known. Each FeedType carries its text and video rules when the
 * setting lists them.
 */
package com.syvavia.ekosdk.internal.mapper

import com.elvivik.socialcloud.sdk.model.core.content.AmityContentCheck
import com.elvivik.socialcloud.sdk.model.core.content.AmityContentFeedType
import com.elvivik.socialcloud.sdk.model.core.file.AmityVideoResolution
import com.syvavia.ekosdk.internal.api.dto.ContentCheckListDto

/**
 * Feed types and content types that the SDK does not know are left out.
 */
class AmityContentSettingModelMapper {

    fun map(dto: ContentCheckListDto): AmityContentCheck {
        return AmityContentCheck(dto.feedSettings.mapNotNull { feed ->
            val feedType = AmityContentFeedType.enumOf(feed.feedType) ?: return@mapNotNull null
            // Only the first entry of each content type counts. A later duplicate is ignored, and
            // a missing type leaves that field null.
            val text = feed.contentSettings.firstOrNull { it.contentType == "text" }
            val video = feed.contentSettings.firstOrNull { it.contentType == "video" }
            AmityContentCheck.FeedType(
                feedType = feedType,
                text = text?.let { AmityContentCheck.FeedType.Content.TEXT(it.allowed) },
                video = video?.let {
                    // Both resolutions are looked up from their strings through enumOf, and the
                    // two durations pass through as sent.
                    AmityContentCheck.FeedType.Content.VIDEO(
                        it.allowed,
                        AmityVideoResolution.enumOf(it.minResolution),
                        AmityVideoResolution.enumOf(it.maxResolution),
                        it.minDurationSeconds,
                        it.maxDurationSeconds
                    )
                }
            )
        })
    }
}
