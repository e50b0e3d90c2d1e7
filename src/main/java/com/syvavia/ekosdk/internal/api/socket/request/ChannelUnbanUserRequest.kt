/*
 * Payload lifting bans on the listed user ids in a channel.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class ChannelUnbanUserRequest(val channelId: String, val userIds: List<String>)
