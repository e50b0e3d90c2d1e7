/*
 * Room access to stream_session rows that carry a syncState string. Sessions can be fetched by
 * state, marked in bulk, or moved from one set of states to another. getByStates re-emits as the
 * table changes, so rows changed by setSyncState or resetSyncState join or leave its list.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamSessionEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public abstract class EkoStreamSessionDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(EkoStreamSessionEntity session);

  /**
   * Matches the row by primary key and changes nothing if no such row exists.
   */
  @Update
  public abstract void update(EkoStreamSessionEntity session);

  @Query("SELECT * from stream_session where sessionId = :sessionId LIMIT 1")
  public abstract Flowable<EkoStreamSessionEntity> getById(String sessionId);

  @Query("SELECT * from stream_session where syncState IN (:states)")
  public abstract Flowable<List<EkoStreamSessionEntity>> getByStates(List<String> states);

  @Query("UPDATE stream_session set syncState = :state where sessionId IN (:sessionIds)")
  public abstract void setSyncState(List<String> sessionIds, String state);

  @Query("UPDATE stream_session set syncState = :state where syncState IN (:from)")
  public abstract void resetSyncState(String state, List<String> from);
}
