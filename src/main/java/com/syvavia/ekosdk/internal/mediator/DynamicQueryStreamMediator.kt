/*
 * Starts a live update stream once the first page of a paged query has loaded. Each changed
 * object's id is passed to insertPagingIds. The subscription goes into a composite disposable
 * supplied from outside, which sets how long it lives.
 */
package com.syvavia.ekosdk.internal.mediator

import com.syvavia.ekosdk.ReactorObject
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class DynamicQueryStreamMediator<Entity : Any, ResponseDto, ReactorModel : ReactorObject>(
    nonce: Int,
    dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
    var reactorDisposable: CompositeDisposable? = null
) :
    QueryStreamMediator<Entity, ResponseDto>(nonce, dynamicQueryStreamKeyCreator) {

    var dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator = dynamicQueryStreamKeyCreator
    /**
     * Keeps a second reactor from starting when the first page loads again, such as on a refresh.
     */
    private var isReactorStarted = false


    abstract fun provideReactorPublisher() : Flowable<ReactorModel>


    override fun onFirstPageLoaded(dto: ResponseDto) {
        if (!isReactorStarted) {
            startReactor()
            isReactorStarted = true
        }
    }


    private fun startReactor(){
        // If reactorDisposable is null, the whole add call is skipped, so the publisher is never
        // requested. distinct remembers every pair it has seen: id a at updatedAt 5 passes once,
        // and a at 6 passes again.
        reactorDisposable?.add(provideReactorPublisher().distinct { Pair(it.uniqueId(), it.updatedAt()) }.doOnNext {
            insertPagingIds(dbId = it.uniqueId())
        }.subscribeOn(Schedulers.single()).subscribe())
    }

}
