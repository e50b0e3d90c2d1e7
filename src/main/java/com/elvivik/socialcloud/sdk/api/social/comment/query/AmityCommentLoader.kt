/*
 * Pages comments by hand. load() fetches one page at a time with the stored token and appends the
 * returned IDs, and each new ID list goes out through a BehaviorSubject. getResult() re-runs
 * CommentManualQueryUseCase on every emitted list and switches to the newest query. Both sides
 * share ids, token and isLoading, so one loader serves one list: subscribe to getResult() to
 * observe, then call load() to pull each next page.
 */
package com.elvivik.socialcloud.sdk.api.social.comment.query

import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.syvavia.ekosdk.internal.usecase.comment.CommentManualFirstPageLoadUseCase
import com.syvavia.ekosdk.internal.usecase.comment.CommentManualLoadWithTokenUsecase
import com.syvavia.ekosdk.internal.usecase.comment.CommentManualQueryUseCase
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class AmityCommentLoader(
    private val referenceId: String,
    private val referenceType: String,
    private val isFilterByParentId: Boolean,
    private val parentId: String?,
    private val isDeleted: Boolean?,
    private val sortOption: AmityCommentSortOption,
    ) {

    private var ids: MutableList<String> = mutableListOf()
    private val idPublisher: BehaviorSubject<List<String>> = BehaviorSubject.create()
    /**
     * Null means no page has been fetched yet, and an empty string after a fetch means no further
     * page.
     */
    private var token: String? = null
    private var isLoading = false

    /**
     * Null gives true (the first page is pending), a non-empty token gives true, and only "" gives
     * false: "".isNotEmpty() is false, and false != false is false.
     */
    fun hasMore() = token?.isNotEmpty() != false

    fun getResult(): Flowable<List<AmityComment>> {
        return idPublisher.toFlowable(BackpressureStrategy.BUFFER)
            .switchMap {
                CommentManualQueryUseCase().execute(
                    referenceType = referenceType,
                    referenceId = referenceId,
                    isFilterByParentId = isFilterByParentId,
                    parentId = parentId,
                    isDeleted = isDeleted,
                    sortBy = sortOption,
                    ids = ids,
                    hasMore = hasMore()
                )
            }
            .map {
                // Replaces ids with the IDs of the comments actually returned, so the next load()
                // appends onto this list.
                ids = it.map { model -> model.commentId }.toMutableList()
                it
            }
            .doOnSubscribe {
                // Pushes the current ids on every subscription, so a query runs before any load()
                // call.
                idPublisher.onNext(ids)
            }
    }

    fun load(): Completable {
        return makeRequest()
    }

    private fun makeRequest(): Completable {
        // While a request is in flight, later calls get a Completable that never completes instead
        // of a second request on the same token.
        if (isLoading) {
            return Completable.never()
        }
        // doOnTerminate and doOnDispose clear this flag, so a finished or cancelled request does
        // not block later loads.
        isLoading = true
        return when {
            token == null -> {
                // Only the first page passes a page size, 15 from getPageSize(). Later pages send
                // only the token.
                CommentManualFirstPageLoadUseCase()
                    .execute(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, sortOption, getPageSize())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        token = it.token
                        ids.addAll(it.commentIds)
                        idPublisher.onNext(ids)
                    }
                    .ignoreElement()
            }
            token!!.isNotEmpty() -> {
                CommentManualLoadWithTokenUsecase()
                    .execute(
                        referenceId = referenceId,
                        referenceType = referenceType,
                        isFilterByParentId = isFilterByParentId,
                        parentId = parentId,
                        isDeleted = isDeleted,
                        token = token!!
                    )
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        token = it.token
                        ids.addAll(it.commentIds)
                        idPublisher.onNext(ids)
                    }
                    .ignoreElement()
            }
            else -> {
                // An empty token means nothing is left to load, so the call completes at once.
                Completable.complete()
            }
        }.doOnTerminate { isLoading = false }
            .doOnDispose { isLoading = false }
    }

    private fun getPageSize() = 15

}
