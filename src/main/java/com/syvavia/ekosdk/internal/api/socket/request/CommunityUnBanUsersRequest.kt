/*
 * Payload lifting bans on the listed user ids in a community.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class CommunityUnBanUsersRequest(val communityId: String, val userIds: List<String>)
