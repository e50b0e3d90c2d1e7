/*
 * Stores the Baidu token row, replacing it on key conflict, and streams the first row.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoBaiduToken;

import io.reactivex.rxjava3.core.Flowable;

@Dao
public abstract class EkoBaiduTokenDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insertOrUpdate(EkoBaiduToken token);

  /**
   * No WHERE clause: every row is rewritten, and an empty table stays empty.
   */
  @Query("UPDATE baidu_token set token = :token, userId = :userId, channelId = :channelId")
  public abstract void updateToken(String token, String userId, String channelId);

  @Query("SELECT * from baidu_token LIMIT 1")
  public abstract Flowable<EkoBaiduToken> getBaiduToken();
}
