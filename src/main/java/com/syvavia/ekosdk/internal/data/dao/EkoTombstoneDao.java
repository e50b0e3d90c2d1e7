/*
 * Saves tombstone rows in bulk, replacing rows with the same key. It reads one synchronously by
 * object id together with model type and returns null when none matches.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.entity.TombstoneEntity;

import java.util.List;

@Dao
public abstract class EkoTombstoneDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void save(List<TombstoneEntity> tombstones);

  @Query("SELECT * from tombstone where objectId = :objectId and tombstoneModelType = :entityName LIMIT 1")
  public abstract TombstoneEntity getTombstone(String objectId, String entityName);
}
