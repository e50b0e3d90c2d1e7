/*
 * Describes one user's post feed in two forms: toMap gives the parameters that key its paging ids,
 * and getFilterQuery gives the SQL condition on the post table that picks the same posts from the
 * local cache.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepositoryHelper

class UserPostKeyCreator(private val userId: String,
                         private val sortBy: String,
                         private val isDeleted: Boolean?,
                         private val postTypes: List<AmityPost.DataType>) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> {
        // Map values cannot be null, so a null isDeleted is stored as an empty string, which
        // differs from both true and false.
        return mapOf(
                "targetId" to userId,
                "targetType" to AmityPost.TargetType.USER.apiKey,
                "sortBy" to sortBy,
                "isDeleted" to (isDeleted ?: ""),
                "postTypes" to PostRepositoryHelper.convertPostTypesToString(postTypes)
        )
    }

    /**
     * The user's posts, deleted or not as asked; with no post types only parent posts.
     */
    override fun getFilterQuery(): String {
        val deleted = when (isDeleted) {
            true -> " and post.isDeleted = 1"
            false -> " and post.isDeleted = 0"
            // A null isDeleted adds no condition, so deleted and live posts both match.
            null -> ""
        }
        val types = if (postTypes.isEmpty()) " and post.parentPostId is null"
        else " and post.postDataType IN (${postTypes.map { it.apiKey }.toSqlArray()})"
        // For userId a'b, isDeleted false and no post types the result is the USER target type
        // check, then post.targetId = 'a''b' and post.isDeleted = 0 and post.parentPostId is null.
        return "post.targetType = '${AmityPost.TargetType.USER.apiKey}' and post.targetId = '${userId.replace("'", "''")}'$deleted$types"
    }
}
