/*
 * Payload carrying the ids of users to ban from a channel.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class ChannelBanUserRequest(val userIds: List<String>)
