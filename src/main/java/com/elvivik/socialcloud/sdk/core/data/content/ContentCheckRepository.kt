package com.elvivik.socialcloud.sdk.core.data.content

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.ContentCheckListDto
import com.syvavia.ekosdk.internal.api.mapper.AmityContentCheckListMapper
import io.reactivex.rxjava3.core.Single

internal class ContentCheckRepository {

    /**
     * The network's content settings of each feed type, each setting marked with its feed type.
     */
    fun fetchContentCheck(): Single<ContentCheckListDto> {
        return AmityHttpClient.get(ContentCheckApi::class)
            .flatMap { it.getFeedSettings() }
            .doOnSuccess { AmityContentCheckListMapper.MAPPER.map(it) }
    }
}
