/*
 * Last heartbeat times per user id; a heartbeat may be null.
 */
package com.syvavia.ekosdk.internal.api.dto

import org.joda.time.DateTime

class UserPresenceListDto(val presences: List<Presence>) {

    class Presence(val userId: String, val lastHeartbeat: DateTime?)
}
