package com.elvivik.socialcloud.sdk.model.core.presence

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import kotlinx.parcelize.Parcelize

/**
 * Presences of the listed users in one channel; the current user is ignored only when checking
 * whether anyone is online.
 */
@Parcelize
data class AmityChannelPresence(
    val channelId: String,
    val userPresences: List<AmityUserPresence>
) : Parcelable {

    /**
     * Returns whether at least one member in this channel, other than the current user, is currently online.
     */
    fun isAnyMemberOnline(): Boolean =
        userPresences.any { it.isOnline() && it.userId != AmityCoreClient.getUserId() }
}
