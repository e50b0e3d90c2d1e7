/*
 * Turns stored category entities into public category models.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.domain.file.ImageGetUseCase
import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity
import com.elvivik.socialcloud.sdk.model.social.category.AmityCommunityCategory

internal class CategoryModelMapper : ModelMapper<CommunityCategoryEntity, AmityCommunityCategory>() {

    /**
     * Copies the fields one to one, renaming deleted to isDeleted, then sets avatar from the value
     * ImageGetUseCase returns for avatarFileId, so mapping a page makes one image lookup per row.
     */
    override fun map(entity: CommunityCategoryEntity) = AmityCommunityCategory(
        categoryId = entity.categoryId,
        name = entity.name,
        avatarFileId = entity.avatarFileId,
        metadata = entity.metadata,
        isDeleted = entity.deleted,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    ).apply { avatar = ImageGetUseCase().execute(avatarFileId) }
}
