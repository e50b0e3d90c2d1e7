/*
 * Saves stream rows in bulk and observes one stream by id. Saving replaces rows with matching
 * keys, and Room re-emits the observed stream whenever the stream table changes.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public abstract class EkoStreamDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void save(List<EkoStreamEntity> streams);

  /**
   * Emits nothing until a row with this id exists.
   */
  @Query("SELECT * from stream where streamId = :streamId LIMIT 1")
  public abstract Flowable<EkoStreamEntity> getStream(String streamId);
}
