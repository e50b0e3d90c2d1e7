/*
 * Holds a user's profile, roles, and ban and deletion flags. It is Parcelable, and its metadata
 * JSON uses a custom parceler.
 */
package com.elvivik.socialcloud.sdk.model.core.user

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.core.JsonObjectParceler
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.google.gson.JsonObject
import com.syvavia.ekosdk.ReactorObject
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import org.joda.time.DateTime

@Parcelize
@TypeParceler<JsonObject?, JsonObjectParceler>()
data class AmityUser(
    val referenceId: String,
    val userId: String,
    val displayName: String?,
    val roles: AmityRoles,
    val flagCount: Int,
    val metadata: JsonObject?,
    val avatarFileId: String?,
    val avatarCustomUrl: String?,
    val description: String,
    val createdAt: DateTime,
    val updatedAt: DateTime,
    val hasGlobalBan: Boolean,
    val isDeleted: Boolean,
    val path: String,
    val lastHeartbeat: DateTime?
) : Parcelable, ReactorObject {

    // The ReactorObject identity is userId rather than referenceId.
    override fun uniqueId(): String = userId

    // The override narrows to a non-null DateTime, unlike the other ReactorObject models here.
    override fun updatedAt(): DateTime = updatedAt
}
