/*
 * Raw writes for the community-to-category link table, driven by EkoCategoryDao.update, which
 * deletes a community's links before inserting new ones.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoCategoryEntity;

import java.util.List;

@Dao
public abstract class EkoCommunityWithCategoryDao {

  /**
   * REPLACE lets a link already present be rewritten instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(List<EkoCategoryEntity> links);

  /**
   * Removes every link of the listed communities; an empty list removes nothing.
   */
  @Query("DELETE from category where communityId IN (:communityIds)")
  public abstract void deleteByCommunityIds(List<String> communityIds);
}
