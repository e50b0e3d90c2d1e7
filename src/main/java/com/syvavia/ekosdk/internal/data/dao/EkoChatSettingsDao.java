/*
 * Stores chat settings rows and streams one by id.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.ChatSettingsEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public abstract class EkoChatSettingsDao {

  /**
   * REPLACE overwrites any row with the same primary key, so saving settings already cached
   * refreshes them instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void save(List<ChatSettingsEntity> settings);

  /**
   * Emits again on each change to chat_settings; nothing is emitted while the id is absent.
   */
  @Query("SELECT * from chat_settings where id = :id LIMIT 1")
  public abstract Flowable<ChatSettingsEntity> getChatSettings(String id);
}
