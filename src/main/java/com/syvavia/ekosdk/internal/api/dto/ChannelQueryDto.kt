package com.syvavia.ekosdk.internal.api.dto

/**
 * Channels of a response with the memberships and users they refer to.
 */
class ChannelQueryDto(
    val channels: List<ChannelDto> = emptyList(),
    val channelUsers: List<ChannelMembershipDto> = emptyList(),
    val users: List<EkoUserDto> = emptyList(),
    val token: QueryTokenDto? = null
)
