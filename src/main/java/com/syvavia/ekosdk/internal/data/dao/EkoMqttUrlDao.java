/*
 * Stores the MQTT endpoint row and reads it once.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoMqttUrl;

import io.reactivex.rxjava3.core.Maybe;

@Dao
public abstract class EkoMqttUrlDao {

  /**
   * REPLACE overwrites a row with the same key.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(EkoMqttUrl url);

  /**
   * Completes empty when no URL is stored.
   */
  @Query("SELECT * from mqtt_url LIMIT 1")
  public abstract Maybe<EkoMqttUrl> getCurrentMqttUrl();
}
