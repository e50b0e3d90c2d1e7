/*
 * Payload granting one role to the listed users in a channel.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class ChannelAddRoleRequest(val channelId: String, val role: String, val userIds: List<String>)
