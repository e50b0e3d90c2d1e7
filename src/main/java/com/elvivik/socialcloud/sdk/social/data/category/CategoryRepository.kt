/*
 * Public entry for categories. It combines the network mediator, a database PagingSource and the
 * model mapper into an RxJava 3 paging stream, and serves direct lookups by id from local storage.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.api.social.category.query.AmityCommunityCategorySortOption
import com.elvivik.socialcloud.sdk.model.social.category.AmityCommunityCategory
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import io.reactivex.rxjava3.core.Flowable

internal class CategoryRepository {

    fun getAllCategoriesPagingData(
        sortOption: AmityCommunityCategorySortOption,
        isDeleted: Boolean?
    ): Flowable<PagingData<AmityCommunityCategory>> {
        // Pages hold 20 items without placeholders. Paging calls the factory for a new
        // PagingSource after each invalidation, and it uses the same sort and filter as the
        // mediator.
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = 20, enablePlaceholders = false),
            dynamicQueryStreamMediator = CategoryMediator(sortOption, isDeleted),
            pagingSourceFactory = { UserDatabase.get().categoryPagingDao().getCategoryPagingSource(sortOption, isDeleted) },
            modelMapper = CategoryModelMapper()
        ).create().toRx3()
    }

    /**
     * Local only: ids that are not stored are simply absent from the result, and each entity gets
     * a new mapper that resolves its avatar.
     */
    fun getCategories(categoryIds: List<String>): List<AmityCommunityCategory> =
        CategoryLocalDataStore().getCategories(categoryIds).map { CategoryModelMapper().map(it) }
}
