/*
 * Room queries over user_presence keyed by userId. They fill in the base object DAO's clear-all
 * and by-id reads for presence rows.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.entity.UserPresenceEntity;

import java.util.List;

@Dao
public abstract class EkoUserPresenceDao extends EkoObjectDao<UserPresenceEntity> {

  @Override
  @Query("DELETE from user_presence")
  public abstract void deleteAll();

  @Override
  @Query("SELECT * from user_presence where userId = :userId LIMIT 1")
  public abstract UserPresenceEntity getByIdNow(String userId);

  @Override
  @Query("SELECT * from user_presence where userId IN (:ids)")
  public abstract List<UserPresenceEntity> getByIdsNow(List<String> ids);

  /**
   * Runs the same query as getByIdNow under a user-id name. It is synchronous and returns null
   * when no row exists.
   */
  public UserPresenceEntity getByUserIdNow(String userId) {
    return getByIdNow(userId);
  }
}
