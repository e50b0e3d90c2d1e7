package com.syvavia.ekosdk.internal.api.dto

import org.joda.time.DateTime

/**
 * The current user's overall unread state, and when it was last synced.
 */
data class UserMarkerDto(
    val userId: String,
    val unreadCount: Int,
    val hasMentioned: Boolean,
    val lastSyncAt: DateTime
) : EkoObjectDto()
