/*
 * Stores the socket URL row and reads one back. An insert replaces any row with the same id, and
 * the read completes empty before any URL is stored.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoSocketUrl;

import io.reactivex.rxjava3.core.Maybe;

@Dao
public abstract class EkoSocketUrlDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(EkoSocketUrl url);

  @Query("SELECT * from socket_url LIMIT 1")
  public abstract Maybe<EkoSocketUrl> getCurrentSocketUrl();
}
