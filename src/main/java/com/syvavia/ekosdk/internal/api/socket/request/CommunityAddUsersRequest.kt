/*
 * Payload adding the listed user ids to a community.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class CommunityAddUsersRequest(val communityId: String, val userIds: List<String>)
