/*
 * Room queries for message_flag rows keyed by messageId, supplying EkoObjectDao's clear and id
 * lookups.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoMessageFlag;

import java.util.List;

@Dao
public abstract class EkoMessageFlagDao extends EkoObjectDao<EkoMessageFlag> {

  @Override
  @Query("DELETE from message_flag")
  public abstract void deleteAll();

  /**
   * Returns null when the message has no flag row.
   */
  @Override
  @Query("SELECT * from message_flag where messageId = :messageId LIMIT 1")
  public abstract EkoMessageFlag getByIdNow(String messageId);

  /**
   * Ids without a flag row are skipped.
   */
  @Override
  @Query("SELECT * from message_flag where messageId IN (:ids)")
  public abstract List<EkoMessageFlag> getByIdsNow(List<String> ids);
}
