/*
 * Minimal sub-channel reference pairing the id, read from messageFeedId, with its name.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

data class SubChannelInfoDto(
        @SerializedName("messageFeedId")
        val subChannelId: String,
        @SerializedName("name")
        val subChannelName: String
) : EkoObjectDto()
