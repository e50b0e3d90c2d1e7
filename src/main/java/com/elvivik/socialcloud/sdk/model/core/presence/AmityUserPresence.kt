/*
 * Treats a user as online only while its last heartbeat plus ONLINE_THRESHOLD seconds lies in the
 * future; a missing heartbeat means offline.
 */
package com.elvivik.socialcloud.sdk.model.core.presence

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.core.presence.PresenceConfig
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class AmityUserPresence(
    val userId: String,
    val lastHeartbeat: DateTime?,
) : Parcelable {

    fun isOnline(): Boolean {
        val lastHeartbeat = lastHeartbeat ?: return false
        return lastHeartbeat.plusSeconds(PresenceConfig.ONLINE_THRESHOLD)?.isAfterNow ?: false
    }

}
