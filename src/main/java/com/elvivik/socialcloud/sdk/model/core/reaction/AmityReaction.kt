/*
 * Holds one named reaction by a reactor on a referenced item.
 */
package com.elvivik.socialcloud.sdk.model.core.reaction

import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityReaction(
    val reactionId: String,
    val referenceType: String,
    val referenceId: String,
    val reactionName: String,
    val reactorId: String,
    val createdAt: DateTime?
) : ReactorObject {

    override fun uniqueId(): String = reactionId

    /**
     * The reaction has no update time of its own, so createdAt serves as updatedAt.
     */
    override fun updatedAt(): DateTime? = createdAt
}
