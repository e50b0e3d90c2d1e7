/*
 * Payload granting several roles to the listed users in a community.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class CommunityAddRolesRequest(val communityId: String, val roles: List<String>, val userIds: List<String>)
