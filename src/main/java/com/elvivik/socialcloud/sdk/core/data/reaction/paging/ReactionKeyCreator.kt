/*
 * Describes one reaction list query in two forms, a key map and a SQL filter on the reaction
 * table. Both are built from the reference type, the reference id and, when given, the reaction
 * name.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction.paging

import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

internal class ReactionKeyCreator(
    private val referenceType: AmityReactionReferenceType,
    private val referenceId: String,
    private val reactionName: String?
) : DynamicQueryStreamKeyCreator {

    /**
     * A null reaction name is stored as an empty string, so null and empty give the same key.
     */
    override fun toMap(): Map<String, Any> = mapOf(
        "referenceType" to referenceType.value,
        "referenceId" to referenceId,
        "reactionName" to (reactionName ?: "")
    )

    /**
     * Single quotes in the reference id and name are doubled to keep each SQL literal intact; for
     * example, a'b becomes 'a''b'. An empty name, like a null one, adds no name clause.
     */
    override fun getFilterQuery(): String {
        val filter = "reaction.referenceType = '${referenceType.value}'" +
                " and reaction.referenceId = '${referenceId.replace("'", "''")}'"
        return if (reactionName.isNullOrEmpty()) filter
        else "$filter and reaction.reactionName = '${reactionName.replace("'", "''")}'"
    }
}
