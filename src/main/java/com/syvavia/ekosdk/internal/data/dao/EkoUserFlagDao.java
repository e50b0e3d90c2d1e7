/*
 * Room queries over user_flag keyed by userId. They fill in the base object DAO's clear-all and
 * by-id reads for user flags.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoUserFlag;

import java.util.List;

@Dao
public abstract class EkoUserFlagDao extends EkoObjectDao<EkoUserFlag> {

  @Override
  @Query("DELETE from user_flag")
  public abstract void deleteAll();

  /**
   * Returns null when the user has no flag row.
   */
  @Override
  @Query("SELECT * from user_flag where userId = :userId LIMIT 1")
  public abstract EkoUserFlag getByIdNow(String userId);

  @Override
  @Query("SELECT * from user_flag where userId IN (:ids)")
  public abstract List<EkoUserFlag> getByIdsNow(List<String> ids);
}
