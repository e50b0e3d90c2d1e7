/*
 * Payload adding the listed user ids to a channel.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class ChannelAddUsersRequest(val channelId: String, val userIds: List<String>)
