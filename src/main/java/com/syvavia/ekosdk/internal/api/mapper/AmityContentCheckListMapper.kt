/*
 * Stamps each content setting in a content-check list with the feed type of the check holding it;
 * map returns nothing, which the Any output type permits.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.syvavia.ekosdk.internal.api.dto.ContentCheckDto
import com.syvavia.ekosdk.internal.api.dto.ContentCheckListDto
import com.syvavia.ekosdk.internal.api.dto.ContentSettingDto

internal interface AmityContentCheckListMapper : EkoObjectMapper<ContentCheckListDto, Any> {

    companion object {
        val MAPPER = object : AmityContentCheckListMapper {

            override fun map(dto: ContentCheckListDto) {
                // Content settings are updated in place; the mapped list itself is not used
                dto.feedSettings.map { applyFeedTypeToContentSettings(it) }
            }

        }

        /**
         * Hands back the same setting objects it was given, each with feedType copied from its
         * parent check.
         */
        private fun applyFeedTypeToContentSettings(contentCheckDto: ContentCheckDto): List<ContentSettingDto> =
                contentCheckDto.contentSettings.map {
                    it.apply {
                        feedType = contentCheckDto.feedType
                    }
                }
    }
}
