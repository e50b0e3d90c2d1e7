package com.syvavia.ekosdk.internal.api.dto

/**
 * Memberships of a channel with their users.
 */
class ChannelMembershipQueryDto(
    val channelUsers: List<ChannelMembershipDto> = emptyList(),
    val users: List<EkoUserDto> = emptyList(),
    val token: QueryTokenDto? = null
)
