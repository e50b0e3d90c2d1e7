/*
 * Updates a community through the repository and returns the result after CommunityComposerUseCase
 * has filled it in.
 */
package com.elvivik.socialcloud.sdk.social.domain.community

import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

internal class UpdateCommunityUseCase {
    /**
     * Only communityId is required. Unlike creation, there is no userIds argument, and nullable
     * values go to the repository as given.
     */
    fun execute(
        communityId: String,
        displayName: String?,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?
    ): Single<AmityCommunity> {
        // The arguments are positional, and several have the same type. A change in order here or
        // in the repository would still compile but would send the wrong values.
        return CommunityRepository().updateCommunity(
            communityId,
            displayName,
            description,
            categoryIds,
            isPublic,
            metadata,
            avatarFileId,
            needApprovalOnPostCreation,
            onlyAdminCanPost
        ).map { community ->
            community.let(CommunityComposerUseCase()::execute)
        }
    }
}
