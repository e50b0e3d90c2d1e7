/*
 * Caches polls, streams one by id, and deletes one on request.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.entity.PollEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public abstract class EkoPollDao {

  /**
   * Polls with an existing key are replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void save(List<PollEntity> polls);

  /**
   * Emits on each change to the poll table, and stays silent while the poll is absent.
   */
  @Query("SELECT * from poll where pollId = :pollId LIMIT 1")
  public abstract Flowable<PollEntity> getPoll(String pollId);

  /**
   * Runs when the Completable is subscribed; an unknown id deletes nothing.
   */
  @Query("DELETE from poll where pollId = :pollId")
  public abstract Completable deletePoll(String pollId);
}
