/*
 * Payload removing the listed user ids from a community.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class CommunityRemoveUsersRequest(val communityId: String, val userIds: List<String>)
