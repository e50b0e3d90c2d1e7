/*
 * Stores post-view analytics events locally, uploads them in batches and exposes a paged stream of
 * a post's viewers. Views are saved one at a time, with the store kept near MAX_ANALYTIC_EVENTS
 * entries. sendAnalyticsEvents uploads a batch for the current user and deletes only the events it
 * sent. getViewedUsers pairs a remote mediator with a local paging source.
 */
package com.elvivik.socialcloud.sdk.core.data.analytics

import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.data.analytics.paging.ViewedUsersMediator
import com.elvivik.socialcloud.sdk.core.data.user.UserModelMapper
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.internal.api.socket.request.AnalyticsEventRequest
import com.syvavia.ekosdk.internal.api.socket.request.SendAnalyticsEventsRequest
import com.syvavia.ekosdk.internal.entity.AnalyticsEventEntity
import com.syvavia.ekosdk.internal.paging.QueryStreamPagerCreator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class AnalyticsRepository {

  fun saveAnalyticEvent(postId: String): Completable {
    val localStore = AnalyticsLocalDataStore()

    // Example: with 10000 stored events the count meets the cap, so the oldest is removed before
    // the new view is added; at 9999 nothing is deleted.
    return localStore.getAnalyticsEventsCount()
      .map { count ->
        // keep the local store under the cap by dropping the oldest event
        if (count >= MAX_ANALYTIC_EVENTS) {
          // This deletion is subscribed on its own on the io scheduler, so the save that follows
          // does not wait for it.
          localStore.deleteOldestEvent().subscribeOn(Schedulers.io()).subscribe()
        }
      }
      .map { createAnalyticEvent(postId) }
      .flatMapCompletable { localStore.saveAnalyticsEvents(listOf(it)) }
  }

  fun sendAnalyticsEvents(): Completable {
    return AnalyticsLocalDataStore()
      .getAnalyticsEvents(AmityCoreClient.getUserId(), 1000)
      .flatMap {
        if (it.isNotEmpty()) {
          val request = createSendAnalyticEventsRequest(it)
          // The response body is dropped and the sent list is passed on, so the delete step
          // removes exactly the uploaded events; a failed send errors the chain and leaves them
          // stored.
          AnalyticsRemoteDataStore().sendAnalyticsEvents(request).map { _ -> it }
        } else {
          // With no pending events the network call is skipped and the empty list leads to
          // Completable.complete below.
          Single.just(emptyList<AnalyticsEventEntity>())
        }
      }
      .flatMapCompletable {
        if (it.isNotEmpty()) {
          return@flatMapCompletable AnalyticsLocalDataStore().deleteAnalyticsEvents(it)
        }
        return@flatMapCompletable Completable.complete()
      }
  }

  fun deleteAllAnalyticsEvents(): Completable {
    return AnalyticsLocalDataStore().deleteAllAnalyticsEvents()
  }

  @ExperimentalPagingApi
  fun getViewedUsers(postId: String): Flowable<PagingData<AmityUser>> {
    // The factory lambda builds a fresh PagingSource each time, as Paging needs a new source after
    // every invalidation; UserModelMapper turns stored UserEntity rows into AmityUser.
    return QueryStreamPagerCreator(
      PagingConfig(
        pageSize = 20,
        enablePlaceholders = false
      ),
      queryStreamMediator = ViewedUsersMediator(postId),
      pagingSourceFactory = { AnalyticsLocalDataStore().getViewedUsersPagingSource(postId) },
      modelMapper = UserModelMapper()
    )
      .create().toRx3()
  }

  private fun createAnalyticEvent(postId: String): AnalyticsEventEntity {
    return AnalyticsEventEntity(
      userId = AmityCoreClient.getUserId(),
      contentId = postId,
      contentType = "post",
      activityType = "view"
    ).apply {
      // One UTC instant is shared, so createdAt and updatedAt are equal on a new event.
      val instant = DateTime.now(DateTimeZone.UTC)
      this.createdAt = instant
      this.updatedAt = instant
    }
  }

  private fun createSendAnalyticEventsRequest(
    analyticEvents: List<AnalyticsEventEntity>
  ): SendAnalyticsEventsRequest {
    // Only contentId, contentType, activityType and createdAt are sent; userId and updatedAt stay
    // local.
    return SendAnalyticsEventsRequest(
      analyticEvents.map { analyticsEvent ->
        AnalyticsEventRequest(
          analyticsEvent.contentId,
          analyticsEvent.contentType,
          analyticsEvent.activityType,
          analyticsEvent.createdAt
        )
      }
    )
  }

  companion object {
    private const val MAX_ANALYTIC_EVENTS = 10000
  }
}
