/*
 * Room queries for channel_marker rows, keyed by channelId, supplying the clear and id lookups
 * that EkoObjectDao requires.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.ChannelMarkerEntity;

import java.util.List;

@Dao
public abstract class EkoChannelMarkerDao extends EkoObjectDao<ChannelMarkerEntity> {

  @Override
  @Query("DELETE from channel_marker")
  public abstract void deleteAll();

  /**
   * The id looked up is the channelId; returns null when that channel has no marker.
   */
  @Override
  @Query("SELECT * from channel_marker where channelId = :id LIMIT 1")
  public abstract ChannelMarkerEntity getByIdNow(String id);

  /**
   * Channels without a marker are simply absent from the list.
   */
  @Override
  @Query("SELECT * from channel_marker where channelId IN (:ids)")
  public abstract List<ChannelMarkerEntity> getByIdsNow(List<String> ids);

}
