package com.elvivik.socialcloud.sdk.social.domain.category.query

import androidx.paging.PagingData
import androidx.paging.map

import com.elvivik.socialcloud.sdk.api.social.category.query.AmityCommunityCategorySortOption
import com.elvivik.socialcloud.sdk.model.social.category.AmityCommunityCategory
import com.elvivik.socialcloud.sdk.social.data.category.CategoryRepository

import io.reactivex.rxjava3.core.Flowable

import java.util.concurrent.Executors

class QueryCommunityCategoryListPagingDataUseCase {

    fun execute(
        sortOption: AmityCommunityCategorySortOption,
        isDeleted: Boolean?
    ): Flowable<PagingData<AmityCommunityCategory>> {
        // Each emitted PagingData gets its own new single-thread executor.
        return CategoryRepository()
            .getAllCategoriesPagingData(sortOption, isDeleted)
            .map { queryResultPagingData ->
                queryResultPagingData.map(
                    executor = Executors.newSingleThreadExecutor(),
                    transform = { category -> category }
                )
            }
    }
}
