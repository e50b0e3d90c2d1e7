/*
 * Creates a community through the repository and returns it after CommunityComposerUseCase has
 * filled it in.
 */
package com.elvivik.socialcloud.sdk.social.domain.community

import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

internal class CreateCommunityUseCase {
    /**
     * Only displayName is required. The nullable arguments go to the repository as given, null
     * included.
     */
    fun execute(
        displayName: String,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        userIds: List<String>?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?
    ): Single<AmityCommunity> {
        // The arguments are positional, and several have the same type. Reordering them here or in
        // the repository would still compile but would send the wrong values. Composing happens
        // only after the Single succeeds.
        return CommunityRepository().createCommunity(
            displayName,
            description,
            categoryIds,
            isPublic,
            metadata,
            userIds,
            avatarFileId,
            needApprovalOnPostCreation,
            onlyAdminCanPost
        ).map { community ->
            community.let(CommunityComposerUseCase()::execute)
        }
    }
}
