/*
 * Room access to per-user follow counts keyed by userId: EkoObjectDao's lookups, a live stream for
 * one user, and setters for each count.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoFollowCountEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public abstract class EkoFollowCountDao extends EkoObjectDao<EkoFollowCountEntity> {

  @Override
  @Query("DELETE from follow_count")
  public abstract void deleteAll();

  /**
   * Returns null when the user has no count row.
   */
  @Override
  @Query("SELECT * from follow_count where userId = :userId LIMIT 1")
  public abstract EkoFollowCountEntity getByIdNow(String userId);

  @Override
  @Query("SELECT * from follow_count where userId IN (:ids)")
  public abstract List<EkoFollowCountEntity> getByIdsNow(List<String> ids);

  /**
   * Re-emits whenever follow_count changes, and stays silent while the row is absent.
   */
  @Query("SELECT * from follow_count where userId = :userId LIMIT 1")
  public abstract Flowable<EkoFollowCountEntity> getById(String userId);

  /**
   * Writes the given absolute value, not a delta; a user without a row is left without one.
   */
  @Query("UPDATE follow_count set followerCount = :count where userId = :userId")
  public abstract void updateFollowerCount(String userId, int count);

  /**
   * Same rule as updateFollowerCount, applied to followingCount.
   */
  @Query("UPDATE follow_count set followingCount = :count where userId = :userId")
  public abstract void updateFollowingCount(String userId, int count);

  /**
   * Same rule again, applied to pendingCount.
   */
  @Query("UPDATE follow_count set pendingCount = :count where userId = :userId")
  public abstract void updatePendingCount(String userId, int count);
}
