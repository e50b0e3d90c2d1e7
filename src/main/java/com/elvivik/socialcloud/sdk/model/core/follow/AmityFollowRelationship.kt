/*
 * Holds a follow link from a source user to a target user, with its status.
 */
package com.elvivik.socialcloud.sdk.model.core.follow

import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.ReactorObject
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import org.joda.time.DateTime

data class AmityFollowRelationship(
    val sourceUserId: String,
    val sourceUser: AmityUser?,
    val targetUserId: String,
    val targetUser: AmityUser?,
    val status: AmityFollowStatus,
    private val updatedAt: DateTime?
) : ReactorObject {

    /**
     * uniqueId is built by EkoUserFollowStatusEntity.idOf from the two user ids, in source then
     * target order.
     */
    override fun uniqueId(): String = EkoUserFollowStatusEntity.idOf(sourceUserId, targetUserId)

    override fun updatedAt(): DateTime? = updatedAt
}
