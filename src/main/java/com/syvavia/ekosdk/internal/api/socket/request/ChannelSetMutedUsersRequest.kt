package com.syvavia.ekosdk.internal.api.socket.request

/**
 * Mutes the users in the channel for muteDuration milliseconds; zero lifts the mute.
 */
class ChannelSetMutedUsersRequest(val channelId: String, val muteDuration: Long, val userIds: List<String>)
