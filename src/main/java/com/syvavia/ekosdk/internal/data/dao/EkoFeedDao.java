/*
 * Caches feeds and streams a community's feed of a given type.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.entity.FeedEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public abstract class EkoFeedDao {

  /**
   * Rows with a matching primary key are replaced rather than rejected.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void save(List<FeedEntity> feeds);

  /**
   * targetType is fixed to 'community', so only the target id and feed type come from the caller.
   */
  @Query("SELECT * from feed where targetType = 'community' and targetId = :targetId and feedType = :feedType LIMIT 1")
  public abstract Flowable<FeedEntity> getCommunityFeed(String targetId, String feedType);
}
