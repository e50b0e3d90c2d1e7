/*
 * Payload taking one role from the listed users in a channel.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class ChannelRemoveRoleRequest(val channelId: String, val role: String, val userIds: List<String>)
