/*
 * Room queries over the post_flag table keyed by postId. They fill in the base object DAO's
 * clear-all and by-id reads for post flags.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoPostFlag;

import java.util.List;

@Dao
public abstract class EkoPostFlagDao extends EkoObjectDao<EkoPostFlag> {

  @Override
  @Query("DELETE from post_flag")
  public abstract void deleteAll();

  /**
   * Returns null when the post has no flag row.
   */
  @Override
  @Query("SELECT * from post_flag where postId = :postId LIMIT 1")
  public abstract EkoPostFlag getByIdNow(String postId);

  @Override
  @Query("SELECT * from post_flag where postId IN (:ids)")
  public abstract List<EkoPostFlag> getByIdsNow(List<String> ids);
}
