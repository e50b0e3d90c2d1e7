/*
 * Feeds the category paging stream from the network. It builds first-page and token requests from
 * the sort option and deleted filter, stores each response's categories, and turns the response's
 * page tokens and category ids into a query token tied to CategoryKeyCreator. The HTTP client
 * returns RxJava 3 types while the mediator base uses RxJava 2, so results are bridged with toRx2.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.social.category.query.AmityCommunityCategorySortOption
import com.elvivik.socialcloud.sdk.model.social.category.AmityCommunityCategory
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the network's community categories.
 */
internal class CategoryMediator(
    private val sortOption: AmityCommunityCategorySortOption,
    private val isDeleted: Boolean?
) : DynamicQueryStreamMediator<CommunityCategoryEntity, CommunityListQueryDto, AmityCommunityCategory>(
    NONCE, CategoryKeyCreator(sortOption, isDeleted)
) {

    /**
     * No live updates come from here: Flowable.never emits nothing and never completes.
     */
    override fun provideReactorPublisher(): Flowable<AmityCommunityCategory> = Flowable.never()

    /**
     * The first page sends a limit only; later pages send a token only, with limit null.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<CommunityListQueryDto> = getRequest(pageSize, null)

    override fun getFetchByTokenRequest(token: String): Single<CommunityListQueryDto> = getRequest(null, token)

    /**
     * The entity mapper runs when this method is called, and the database write runs once the
     * returned Completable is subscribed.
     */
    override fun persistResponse(dto: CommunityListQueryDto): Completable =
        CategoryLocalDataStore().saveCategories(CategoryEntityMapper().map(dto.categories)).toRx2()

    /**
     * A missing token object gives null previous and next tokens; the page's category ids keep
     * their response order.
     */
    override fun convertResponseToQueryToken(dto: CommunityListQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.categories.map { it.categoryId }
    )

    /**
     * AmityHttpClient.get resolves the API asynchronously, so the request is built only once the
     * client emits.
     */
    private fun getRequest(limit: Int?, token: String?): Single<CommunityListQueryDto> =
        AmityHttpClient.get(CategoryApi::class)
            .flatMap { it.queryCategories(sortOption.apiKey, isDeleted, limit, token) }
            .toRx2()

    companion object {
        // CategoryPagingDao passes this same value to generateQueryStreamSQL, tying its query to
        // the pages stored under this mediator.
        const val NONCE = 110
    }
}
