/*
 * Gives callers the repository's paged list of community categories as a Flowable of PagingData,
 * with one repository call for each execute.
 */
package com.elvivik.socialcloud.sdk.social.domain.category.query

import androidx.paging.PagingData
import androidx.paging.map

import com.elvivik.socialcloud.sdk.api.social.category.query.AmityCommunityCategorySortOption
import com.elvivik.socialcloud.sdk.model.social.category.AmityCommunityCategory
import com.elvivik.socialcloud.sdk.social.data.category.CategoryRepository

import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor


class QueryCommunityCategoryListPagingDataUseCase {

    /**
     * The transform returns each category as it is, so items reach the caller unchanged. isDeleted
     * goes to the repository as given, null included.
     */
    fun execute(
        sortOption: AmityCommunityCategorySortOption,
        isDeleted: Boolean?
    ): Flowable<PagingData<AmityCommunityCategory>> {
        // Each emitted PagingData is mapped on the shared paging executor.
        return CategoryRepository()
            .getAllCategoriesPagingData(sortOption, isDeleted)
            .map { queryResultPagingData ->
                queryResultPagingData.map(
                    executor = PagingExecutor,
                    transform = { category -> category }
                )
            }
    }
}
