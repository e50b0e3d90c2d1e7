/*
 * Passes the given category ids to a new CategoryRepository and returns its list of community
 * categories unchanged.
 */
package com.elvivik.socialcloud.sdk.social.domain.category.get

import com.elvivik.socialcloud.sdk.model.social.category.AmityCommunityCategory
import com.elvivik.socialcloud.sdk.social.data.category.CategoryRepository

internal class CategoryGetUseCase {

    fun execute(categoryIds: List<String>): List<AmityCommunityCategory> = CategoryRepository().getCategories(categoryIds)
}
