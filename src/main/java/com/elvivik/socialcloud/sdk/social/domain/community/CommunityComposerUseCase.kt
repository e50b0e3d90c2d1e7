/*
 * Fills in a community's linked data from its ids: the creator user, the avatar image and the
 * categories. It changes the object passed in and returns that same object.
 */
package com.elvivik.socialcloud.sdk.social.domain.community

import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.ImageGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.social.domain.category.get.CategoryGetUseCase

class CommunityComposerUseCase : ComposerUseCase() {

    fun execute(
        community: AmityCommunity
    ): AmityCommunity {

        // user changes only when the lookup returns a value. Otherwise it keeps its earlier value.
        UserGetUseCase().execute(community.creatorId)?.let {
            community.user = it
        }

        // avatarImage likewise changes only on a non-null lookup.
        ImageGetUseCase().execute(community.avatarFileId)?.let {
            community.avatarImage = it
        }

        // categories is always replaced with whatever CategoryGetUseCase returns for categoryIds.
        community.categories = CategoryGetUseCase().execute(community.categoryIds)

        return community
    }
}
