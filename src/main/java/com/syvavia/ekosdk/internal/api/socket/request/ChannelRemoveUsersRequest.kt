/*
 * Payload removing the listed user ids from a channel.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class ChannelRemoveUsersRequest(val channelId: String, val userIds: List<String>)
