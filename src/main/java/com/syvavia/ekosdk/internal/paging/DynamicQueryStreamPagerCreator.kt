/*
 * Extends the query stream pager so that it owns the reactor subscriptions a dynamic mediator
 * starts. The creator makes one composite disposable and hands it to the mediator at construction.
 * It disposes that composite when a paged stream it created completes, fails or is cancelled, so
 * reactor updates last no longer than the paged stream.
 */
package com.syvavia.ekosdk.internal.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.syvavia.ekosdk.ReactorObject
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

@ExperimentalPagingApi
open class DynamicQueryStreamPagerCreator<Entity : Any, ResponseDto, AmityModel : Any, ReactorModel : ReactorObject>(
        pagingConfig: PagingConfig,
        initialKey: Int? = null,
        dynamicQueryStreamMediator: DynamicQueryStreamMediator<Entity, ResponseDto, ReactorModel>,
        pagingSourceFactory: () -> PagingSource<Int, Entity>,
        modelMapper: ModelMapper<Entity, AmityModel>
) : QueryStreamPagerCreator<Entity, ResponseDto, AmityModel>(
        pagingConfig = pagingConfig,
        initialKey = initialKey,
        queryStreamMediator = dynamicQueryStreamMediator,
        pagingSourceFactory = pagingSourceFactory,
        modelMapper = modelMapper
) {
    private val reactorDisposable = CompositeDisposable()

    init {
        // This overwrites the mediator's field, so a mediator given to a second creator reports to
        // the later creator's disposable.
        dynamicQueryStreamMediator.reactorDisposable = reactorDisposable
    }

    override fun create(): Flowable<PagingData<AmityModel>> {
        // doFinally fires on completion, error or cancellation. With nothing added yet, the
        // disposable is left open so a later reactor start still works. Once disposed, any later
        // add is disposed at once.
        return super.create().doFinally {
            // The composite is shared by every Flowable this instance creates, so the first one to
            // end after the reactor has started stops the reactor for the rest as well.
            if (reactorDisposable.size() > 0 && !reactorDisposable.isDisposed) {
                reactorDisposable.dispose()
                reactorDisposable.clear()
            }
        }
    }
}
