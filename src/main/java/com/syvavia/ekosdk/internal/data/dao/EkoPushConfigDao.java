/*
 * Room access to push_config rows, one per userId, each marked REGISTERED or UNREGISTERED.
 * clearUnregisteredPushConfigForUser removes only a row that is already UNREGISTERED, for instance
 * after unregisterAll has marked every row.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoPushConfig;

import io.reactivex.rxjava3.core.Flowable;

@Dao
public abstract class EkoPushConfigDao {

  /**
   * REPLACE overwrites any row with the same userId, so each user keeps one config.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(EkoPushConfig config);

  @Query("UPDATE push_config set state = 'UNREGISTERED'")
  public abstract void unregisterAll();

  @Query("SELECT * from push_config where userId = :userId LIMIT 1")
  public abstract Flowable<EkoPushConfig> getPushConfig(String userId);

  @Query("DELETE from push_config where userId = :userId and state = 'UNREGISTERED'")
  public abstract void clearUnregisteredPushConfigForUser(String userId);

  /**
   * Emits true while any user's row is REGISTERED. Room re-runs the query and emits again whenever
   * push_config changes.
   */
  @Query("SELECT EXISTS(SELECT 1 from push_config where state = 'REGISTERED')")
  public abstract Flowable<Boolean> hasRegisteredConfig();
}
