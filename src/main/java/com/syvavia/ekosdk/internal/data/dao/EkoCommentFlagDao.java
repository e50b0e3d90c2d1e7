/*
 * Room queries for comment_flag rows keyed by commentId, filling in the clear and id lookups that
 * EkoObjectDao declares.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoCommentFlagEntity;

import java.util.List;

@Dao
public abstract class EkoCommentFlagDao extends EkoObjectDao<EkoCommentFlagEntity> {

  @Override
  @Query("DELETE from comment_flag")
  public abstract void deleteAll();

  /**
   * Looks up by commentId; returns null when that comment has no flag row.
   */
  @Override
  @Query("SELECT * from comment_flag where commentId = :commentId LIMIT 1")
  public abstract EkoCommentFlagEntity getByIdNow(String commentId);

  /**
   * Missing ids are skipped, and no placeholder rows are returned.
   */
  @Override
  @Query("SELECT * from comment_flag where commentId IN (:ids)")
  public abstract List<EkoCommentFlagEntity> getByIdsNow(List<String> ids);
}
