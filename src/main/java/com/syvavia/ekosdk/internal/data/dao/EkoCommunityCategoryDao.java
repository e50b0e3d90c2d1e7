/*
 * Room queries for community_category rows keyed by categoryId, providing the clear and id lookups
 * that EkoObjectDao declares for its writes.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity;

import java.util.List;

@Dao
public abstract class EkoCommunityCategoryDao extends EkoObjectDao<CommunityCategoryEntity> {

  @Override
  @Query("DELETE from community_category")
  public abstract void deleteAll();

  /**
   * Returns null when the category is not cached.
   */
  @Override
  @Query("SELECT * from community_category where categoryId = :categoryId LIMIT 1")
  public abstract CommunityCategoryEntity getByIdNow(String categoryId);

  /**
   * Ids without a cached category are simply absent from the result.
   */
  @Override
  @Query("SELECT * from community_category where categoryId IN (:ids)")
  public abstract List<CommunityCategoryEntity> getByIdsNow(List<String> ids);
}
