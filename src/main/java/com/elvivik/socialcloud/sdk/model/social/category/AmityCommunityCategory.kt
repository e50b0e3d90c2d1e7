/*
 * Holds a community category with its name, avatar file id and metadata.
 */
package com.elvivik.socialcloud.sdk.model.social.category

import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.google.gson.JsonObject
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

data class AmityCommunityCategory(
    val categoryId: String,
    val name: String,
    val avatarFileId: String?,
    val metadata: JsonObject?,
    val isDeleted: Boolean,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) : ReactorObject {
    /**
     * avatar sits outside the constructor, so equals, hashCode and copy ignore it; it starts null
     * and is set apart from avatarFileId.
     */
    var avatar: AmityImage? = null

    override fun uniqueId(): String = categoryId

    override fun updatedAt(): DateTime? = updatedAt
}
