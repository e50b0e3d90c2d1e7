/*
 * Rebuilds the cached links between communities and their categories. For each community given, it
 * deletes every existing link row, then inserts one row per category id in that community, built
 * by the caller's factory and written through EkoCommunityWithCategoryDao.
 */
package com.syvavia.ekosdk.internal.data.dao;

import com.syvavia.ekosdk.internal.data.model.EkoCategoryEntity;
import com.syvavia.ekosdk.internal.entity.CommunityEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Rewrites the category links of communities from their category ids.
 */
public final class EkoCategoryDao {

  /**
   * Only static helpers, so the class is never instantiated.
   */
  private EkoCategoryDao() {
  }

  /**
   * Wraps the one community in a list so both overloads share the same delete-then-insert path.
   */
  public static void update(CommunityEntity community, EkoCommunityWithCategoryDao dao,
      BiFunction<String, String, EkoCategoryEntity> factory) {
    update(Collections.singletonList(community), dao, factory);
  }

  /**
   * Collects ids and links in one pass. A community with categories [c1, c2] yields factory(id,
   * c1) and factory(id, c2). A community with no categories still has its old links deleted and
   * gets none back.
   */
  public static void update(List<? extends CommunityEntity> communities, EkoCommunityWithCategoryDao dao,
      BiFunction<String, String, EkoCategoryEntity> factory) {
    List<String> communityIds = new ArrayList<>();
    List<EkoCategoryEntity> links = new ArrayList<>();
    for (CommunityEntity community : communities) {
      communityIds.add(community.getCommunityId());
      for (String categoryId : community.getCategoryIds()) {
        links.add(factory.apply(community.getCommunityId(), categoryId));
      }
    }
    // Deleting first drops links to categories the community no longer has, which inserting alone
    // would leave in place.
    dao.deleteByCommunityIds(communityIds);
    dao.insert(links);
  }
}
