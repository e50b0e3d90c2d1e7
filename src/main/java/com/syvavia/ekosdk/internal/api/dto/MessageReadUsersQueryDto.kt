package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

/**
 * The ids of a page of users who read a message, with the markers the page refers to;
 * users are filled in after the ids are fetched.
 */
class MessageReadUsersQueryDto(
    @SerializedName("publicUserIds")
    val userIds: List<String> = emptyList(),
    @SerializedName("contentMarkers")
    val messageMarkers: List<MessageMarkerDto> = emptyList(),
    @SerializedName("feedMarkers")
    val subChannelMarkers: List<SubChannelMarkerDto> = emptyList(),
    val token: QueryTokenDto? = null
) {
    var users: EkoUserQueryDto? = null
}
