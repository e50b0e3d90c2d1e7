/*
 * Room queries for the channel table. They fill in EkoObjectDao's id lookups and clear, add a
 * stream of one channel, and provide single-column updates that write lastActivity or markerHash
 * without rewriting the rest of the row.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.entity.ChannelEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoChannelDao extends EkoObjectDao<ChannelEntity> {

  @Override
  @Query("DELETE from channel")
  public abstract void deleteAll();

  /**
   * Returns null when no channel has this id.
   */
  @Override
  @Query("SELECT * from channel where channelId = :channelId LIMIT 1")
  public abstract ChannelEntity getByIdNow(String channelId);

  /**
   * Ids with no row are left out, and rows come back in no set order, not in the order of ids.
   */
  @Override
  @Query("SELECT * from channel where channelId IN (:ids)")
  public abstract List<ChannelEntity> getByIdsNow(List<String> ids);

  /**
   * Room re-runs the query and emits again whenever the channel table changes; while no row
   * matches, nothing is emitted.
   */
  @Query("SELECT * from channel where channelId = :channelId LIMIT 1")
  public abstract Flowable<ChannelEntity> getById(String channelId);

  /**
   * Touches only lastActivity; an unknown channelId updates nothing.
   */
  @Query("UPDATE channel set lastActivity = :lastActivity where channelId = :channelId")
  public abstract void updateLastActivity(String channelId, DateTime lastActivity);

  /**
   * Same rule for markerHash, leaving every other column as it was.
   */
  @Query("UPDATE channel set markerHash = :hash where channelId = :channelId")
  public abstract void updateMarkerHash(String channelId, int hash);

  /**
   * Rewrites nothing, but tells the observers of the channel that it changed.
   */
  @Query("UPDATE channel set channelId = channelId where channelId = :channelId")
  public abstract void notifyChanges(String channelId);
}
