/*
 * Room queries over sub_channel_marker keyed by subChannelId. They fill in the base object DAO's
 * clear-all and by-id reads for sub-channel markers.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.SubChannelMarkerEntity;

import java.util.List;

@Dao
public abstract class EkoSubChannelMarkerDao extends EkoObjectDao<SubChannelMarkerEntity> {

  @Override
  @Query("DELETE from sub_channel_marker")
  public abstract void deleteAll();

  /**
   * Returns null when the sub-channel has no marker row.
   */
  @Override
  @Query("SELECT * from sub_channel_marker where subChannelId = :id LIMIT 1")
  public abstract SubChannelMarkerEntity getByIdNow(String id);

  @Override
  @Query("SELECT * from sub_channel_marker where subChannelId IN (:ids)")
  public abstract List<SubChannelMarkerEntity> getByIdsNow(List<String> ids);

}
