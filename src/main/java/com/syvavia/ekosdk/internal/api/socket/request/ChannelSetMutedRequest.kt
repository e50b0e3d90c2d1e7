package com.syvavia.ekosdk.internal.api.socket.request

/**
 * Mutes the channel for this long, in milliseconds; zero lifts the mute.
 */
class ChannelSetMutedRequest(val channelId: String, val mutePeriod: Long)
