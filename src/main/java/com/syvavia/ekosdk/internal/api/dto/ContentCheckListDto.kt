package com.syvavia.ekosdk.internal.api.dto

class ContentCheckListDto(val feedSettings: List<ContentCheckDto>)

class ContentCheckDto(val feedType: String?, val contentSettings: List<ContentSettingDto>)

/**
 * What a feed allows of one content type; feedType is copied from the feed it belongs to.
 */
class ContentSettingDto(
    var feedType: String?,
    val contentType: String?,
    val allowed: Boolean,
    val minResolution: String?,
    val maxResolution: String?,
    val minDurationSeconds: Int?,
    val maxDurationSeconds: Int?
)
