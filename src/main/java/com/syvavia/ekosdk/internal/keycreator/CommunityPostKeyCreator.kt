/*
 * Builds the key and SQL condition for a live stream of posts in one community feed. toMap records
 * the community, sort order, deleted state, feed type and post types, while getFilterQuery turns
 * the community, feed type, deleted state and post types into a condition on the post table;
 * sortBy is keyed but adds nothing to the condition.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepositoryHelper

class CommunityPostKeyCreator(private val communityId: String,
                              private val sortBy: String,
                              private val isDeleted: Boolean?,
                              private val feedType: AmityFeedType,
                              private val postTypes: List<AmityPost.DataType>) : DynamicQueryStreamKeyCreator {

    /**
     * A null isDeleted is keyed as "", apart from false, as the filter then adds no deleted
     * condition.
     */
    override fun toMap(): Map<String, Any> {
        return mapOf(
                "targetId" to communityId,
                "targetType" to AmityPost.TargetType.COMMUNITY.apiKey,
                "sortBy" to sortBy,
                "isDeleted" to (isDeleted ?: ""),
                "feedType" to feedType.apiKey,
                "postTypes" to PostRepositoryHelper.convertPostTypesToString(postTypes)
        )
    }

    override fun getFilterQuery(): String {
        return getConditionStatement(communityId, feedType.apiKey, isDeleted, postTypes)
    }

    private fun getConditionStatement(communityId: String, feedType: String, includeDeleted: Boolean?, postTypes: List<AmityPost.DataType>): String {
        // Only the community id is quote-escaped here; the target type and the feed type come from
        // API keys.
        val communityFilterStatement = "post.targetType = '${AmityPost.TargetType.COMMUNITY.apiKey}' and post.targetId = '${communityId.replace("'", "''")}'"
        val feedTypeFilterStatement = " and post.feedType = '$feedType'"
        var isDeletedFilterStatement = ""
        // True keeps only deleted posts (isDeleted = 1), false keeps only live ones, and null adds
        // no test.
        if (includeDeleted == false) {
            isDeletedFilterStatement = " and post.isDeleted = 0"
        } else if (includeDeleted == true) {
            isDeletedFilterStatement = " and post.isDeleted = 1"
        }
        var postTypesFilterStatement = ""
        if (postTypes.isNotEmpty()) {
            postTypesFilterStatement = " and post.postDataType IN (${getPostTypesAsArrayString(postTypes)})"
        }
        // With no post types, only top-level posts match; once types are given, child posts can
        // match too, and this part only requires a target id.
        val parentPostFilter = if(postTypes.isEmpty()) {
            " and post.parentPostId is null"
        } else {
            " and post.targetId is not null"
        }

        return "$communityFilterStatement$feedTypeFilterStatement$isDeletedFilterStatement$postTypesFilterStatement$parentPostFilter"
    }

    /**
     * Quotes each type key and joins them with a comma and a space, so keys a and b give 'a', 'b'.
     */
    private fun getPostTypesAsArrayString(postTypes: List<AmityPost.DataType>): String {
        val typesString = StringBuilder()
        postTypes.forEachIndexed { index, it ->
            if (index == 0) {
                typesString.append("'${it.apiKey}'")
            } else {
                typesString.append(", '${it.apiKey}'")
            }
        }
        return typesString.toString()
    }

}
