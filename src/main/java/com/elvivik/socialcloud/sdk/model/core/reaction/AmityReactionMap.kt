package com.elvivik.socialcloud.sdk.model.core.reaction

/**
 * The number of reactions of each name.
 */
class AmityReactionMap : HashMap<String, Int>() {

    fun getCount(reactionName: String): Int = get(reactionName) ?: 0
}
