/*
 * Builds a Paging 3 pager for a query stream and exposes its pages as an RxJava 2 Flowable of
 * mapped models. Local rows come from the paging source factory, while the remote mediator fetches
 * and persists network pages. Each emitted PagingData is then converted entity by entity through
 * the model mapper.
 */
package com.syvavia.ekosdk.internal.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.map
import androidx.paging.rxjava2.flowable

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.syvavia.ekosdk.internal.mediator.QueryStreamMediator

import io.reactivex.Flowable


@ExperimentalPagingApi
open class QueryStreamPagerCreator<Entity : Any, ResponseDto, AmityModel : Any>(
    private val pagingConfig: PagingConfig,
    private val initialKey: Int? = null,
    private val queryStreamMediator: QueryStreamMediator<Entity, ResponseDto>,
    private val pagingSourceFactory: () -> PagingSource<Int, Entity>,
    private val modelMapper: ModelMapper<Entity, AmityModel>
) {

    /**
     * A new Pager is built on every create call. pagingSourceFactory must return a fresh
     * PagingSource each time it is invoked, as Paging requires.
     */
    private fun getPager(): Pager<Int, Entity> {
        return Pager(
                config = pagingConfig,
                initialKey = initialKey,
                remoteMediator = queryStreamMediator,
                pagingSourceFactory = pagingSourceFactory)
    }

    open fun create(): Flowable<PagingData<AmityModel>> {
        // Entity-to-model mapping runs on the shared paging executor, not on the emitting thread.
        return getPager().flowable.map { pagingData ->
            pagingData.map(PagingExecutor) { entity ->
                modelMapper.map(entity)
            }
        }
    }
}
