/*
 * Room access to user_sub_channel_marker rows, read by subChannelId through the base object DAO's
 * methods. It adds updates to single columns and a delete of every row that belongs to one
 * channel.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.UserSubChannelMarkerEntity;

import java.util.List;

@Dao
public abstract class EkoUserSubChannelMarkerDao extends EkoObjectDao<UserSubChannelMarkerEntity> {

  @Override
  @Query("DELETE from user_sub_channel_marker")
  public abstract void deleteAll();

  @Override
  @Query("SELECT * from user_sub_channel_marker where subChannelId = :id LIMIT 1")
  public abstract UserSubChannelMarkerEntity getByIdNow(String id);

  @Override
  @Query("SELECT * from user_sub_channel_marker where subChannelId IN (:ids)")
  public abstract List<UserSubChannelMarkerEntity> getByIdsNow(List<String> ids);

  /**
   * Sets readToSegment outright, so the value can move backward: a stored 7 called with 3 becomes
   * 3. It matches by subChannelId alone and does not create a missing row.
   */
  @Query("UPDATE user_sub_channel_marker set readToSegment = :segment where subChannelId = :subChannelId")
  public abstract void updateReadToSegment(String subChannelId, int segment);

  /**
   * Clears the markers of all the channel's sub-channels in one statement.
   */
  @Query("DELETE from user_sub_channel_marker where channelId = :channelId")
  public abstract void deleteByChannelId(String channelId);

  /**
   * Raises the last mentioned segment of the sub-channel, never lowers it.
   */
  @Query("UPDATE user_sub_channel_marker set lastMentionedSegment = :segment "
      + "where channelId = :channelId and subChannelId = :subChannelId and lastMentionedSegment < :segment")
  public abstract void updateLastMentionedSegment(String channelId, String subChannelId, int segment);
}
