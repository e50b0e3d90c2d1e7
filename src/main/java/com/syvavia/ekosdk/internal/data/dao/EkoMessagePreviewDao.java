/*
 * Room access to cached message previews, found by their own id, by sub-channel or by channel. It
 * also deletes previews flagged as deleted and rewrites sub-channel details in place.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.MessagePreviewEntity;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoMessagePreviewDao extends EkoObjectDao<MessagePreviewEntity> {

  @Override
  @Query("DELETE from message_preview")
  public abstract void deleteAll();

  /**
   * Returns null when no preview has this id.
   */
  @Override
  @Query("SELECT * from message_preview where messagePreviewId = :id LIMIT 1")
  public abstract MessagePreviewEntity getByIdNow(String id);

  @Override
  @Query("SELECT * from message_preview where messagePreviewId IN (:ids)")
  public abstract List<MessagePreviewEntity> getByIdsNow(List<String> ids);

  /**
   * Returns the first matching row, with no ordering applied; null if the sub-channel has no
   * preview.
   */
  @Query("SELECT * from message_preview where subChannelId = :subChannelId LIMIT 1")
  public abstract MessagePreviewEntity getBySubChannelIdNow(String subChannelId);

  /**
   * The preview of the channel is its sub-channels' newest one.
   */
  @Query("SELECT * from message_preview where channelId = :channelId order by createdAt desc LIMIT 1")
  public abstract MessagePreviewEntity getByChannelIdNow(String channelId);

  /**
   * Purges every preview flagged as deleted in one statement.
   */
  @Query("DELETE from message_preview where isDeleted = 1")
  public abstract void deleteDeleted();

  /**
   * Removes one preview; an unknown id removes nothing.
   */
  @Query("DELETE from message_preview where messagePreviewId = :messagePreviewId")
  public abstract void deleteById(String messagePreviewId);

  /**
   * Rewrites only subChannelName and subChannelUpdatedAt on each preview of the sub-channel,
   * keeping the rest of the preview.
   */
  @Query("UPDATE message_preview set subChannelName = :name, subChannelUpdatedAt = :updatedAt where subChannelId = :subChannelId")
  public abstract void updateSubChannelInfo(String subChannelId, String name, DateTime updatedAt);
}
