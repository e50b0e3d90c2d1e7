/*
 * Payload banning the listed user ids from a community.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class CommunityBanUsersRequest(val communityId: String, val userIds: List<String>)
