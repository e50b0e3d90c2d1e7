/*
 * Builds the comma-separated post type parameter from each type's apiKey, keeping the list's
 * order.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import com.elvivik.socialcloud.sdk.model.social.post.AmityPost

object PostRepositoryHelper {

    fun convertPostTypesToString(postTypes: List<AmityPost.DataType>): String = postTypes.joinToString(",") { it.apiKey }
}
