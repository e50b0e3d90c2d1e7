/*
 * Wraps the analytics-event and viewed-users DAOs of the shared user database in Rx types. Writes
 * and deletes go through Completable.fromAction, so the database work runs only when the result is
 * subscribed, on whatever scheduler the caller picks. Reads hand back the DAO's own Single or
 * PagingSource. The repository uses this store to cap, batch and clear stored events.
 */
package com.elvivik.socialcloud.sdk.core.data.analytics

import androidx.paging.PagingSource

import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.AnalyticsEventEntity

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class AnalyticsLocalDataStore {
  fun saveAnalyticsEvents(analyticEvents: List<AnalyticsEventEntity>): Completable {
    return Completable.fromAction {
      UserDatabase.get().analyticsEventDao().save(analyticEvents)
    }
  }

  /**
   * Returns at most limit events belonging to userId; the repository asks for 1000 at a time.
   */
  fun getAnalyticsEvents(userId: String, limit: Int): Single<List<AnalyticsEventEntity>> {
    return UserDatabase.get().analyticsEventDao().getAnalyticEvents(userId, limit)
  }

  fun deleteAnalyticsEvents(analyticEvents: List<AnalyticsEventEntity>): Completable {
    return Completable.fromAction { UserDatabase.get().analyticsEventDao().delete(analyticEvents) }
  }

  fun deleteAllAnalyticsEvents(): Completable {
    return Completable.fromAction { UserDatabase.get().analyticsEventDao().deleteAll() }
  }

  fun deleteOldestEvent(): Completable {
    return Completable.fromAction { UserDatabase.get().analyticsEventDao().deleteOldestEvent() }
  }

  fun getAnalyticsEventsCount(): Single<Int> {
    return UserDatabase.get().analyticsEventDao().getAnalyticEventsCount()
  }

  fun getViewedUsersPagingSource(postId: String): PagingSource<Int, UserEntity> {
    return UserDatabase.get().viewedUsersPagingDao().getViewedUsersPagingSource(postId)
  }
}
