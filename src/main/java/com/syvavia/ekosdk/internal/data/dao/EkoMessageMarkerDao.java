/*
 * Room queries for message_marker rows keyed by messageId: EkoObjectDao's clear and lookups, plus
 * direct reads of the read and delivered counters.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.MessageMarkerEntity;

import java.util.List;

@Dao
public abstract class EkoMessageMarkerDao extends EkoObjectDao<MessageMarkerEntity> {

  @Override
  @Query("DELETE from message_marker")
  public abstract void deleteAll();

  /**
   * Looks up by messageId; returns null if the message has no marker.
   */
  @Override
  @Query("SELECT * from message_marker where messageId = :id LIMIT 1")
  public abstract MessageMarkerEntity getByIdNow(String id);

  @Override
  @Query("SELECT * from message_marker where messageId IN (:ids)")
  public abstract List<MessageMarkerEntity> getByIdsNow(List<String> ids);

  /**
   * Reads just this one column without loading the whole marker.
   */
  @Query("SELECT readCount from message_marker where messageId = :messageId")
  public abstract int getReadCount(String messageId);

  /**
   * Same as getReadCount, but for deliveredCount.
   */
  @Query("SELECT deliveredCount from message_marker where messageId = :messageId")
  public abstract int getDeliveredCount(String messageId);
}
