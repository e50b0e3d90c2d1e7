/*
 * Payload taking several roles from the listed users in a community.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class CommunityRemoveRolesRequest(val communityId: String, val roles: List<String>, val userIds: List<String>)
