/*
 * Room queries over user_marker keyed by userId. They fill in the base object DAO's clear-all and
 * by-id reads for user markers.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.UserMarkerEntity;

import java.util.List;

@Dao
public abstract class EkoUserMarkerDao extends EkoObjectDao<UserMarkerEntity> {

  @Override
  @Query("DELETE from user_marker")
  public abstract void deleteAll();

  /**
   * Returns null when the user has no marker row.
   */
  @Override
  @Query("SELECT * from user_marker where userId = :id LIMIT 1")
  public abstract UserMarkerEntity getByIdNow(String id);

  @Override
  @Query("SELECT * from user_marker where userId IN (:ids)")
  public abstract List<UserMarkerEntity> getByIdsNow(List<String> ids);

}
