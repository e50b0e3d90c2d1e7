/*
 * Buffers analytics events, read back oldest first by id for one user and trimmed by deleting the
 * smallest id.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.entity.AnalyticsEventEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public abstract class EkoAnalyticsEventDao {

  @Insert
  public abstract void save(List<AnalyticsEventEntity> events);

  @Query("SELECT * from analytics_event where userId = :userId order by id LIMIT :limit")
  public abstract Single<List<AnalyticsEventEntity>> getAnalyticEvents(String userId, int limit);

  @Delete
  public abstract void delete(List<AnalyticsEventEntity> events);

  @Query("DELETE from analytics_event")
  public abstract void deleteAll();

  /**
   * On an empty table the subquery yields NULL, matching no row, so nothing is deleted.
   */
  @Query("DELETE from analytics_event where id = (SELECT MIN(id) from analytics_event)")
  public abstract void deleteOldestEvent();

  /**
   * Counts the rows of all users, unlike getAnalyticEvents, which filters by userId.
   */
  @Query("SELECT COUNT(*) from analytics_event")
  public abstract Single<Integer> getAnalyticEventsCount();
}
