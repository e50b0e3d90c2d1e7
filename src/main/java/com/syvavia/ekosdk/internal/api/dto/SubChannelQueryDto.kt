/*
 * Like SubChannelListDto but with a paging token, which is null by default.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

class SubChannelQueryDto(
    @SerializedName("messageFeeds")
    val subChannels: List<SubChannelDto> = emptyList(),
    val users: List<EkoUserDto> = emptyList(),
    val token: QueryTokenDto? = null
)
