/*
 * Room DAO for the community table, built on EkoObjectDao's generic write and lookup methods. Each
 * public query method wraps a package-private method whose SQL Room generates. Every insert or
 * update of communities runs in one transaction with a call to EkoCategoryDao.update, so category
 * links are written alongside the rows. Deletion by id is a soft delete through the isDeleted
 * flag, while deleteAll removes rows outright.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter;
import com.syvavia.ekosdk.internal.data.UserDatabase;
import com.syvavia.ekosdk.internal.data.model.EkoCategoryEntity;
import com.syvavia.ekosdk.internal.entity.CommunityEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoCommunityDao extends EkoObjectDao<CommunityEntity> {

  /**
   * Fetched from the UserDatabase singleton in the constructor, so UserDatabase.get() must already
   * return a database when Room creates this DAO.
   */
  private EkoCommunityWithCategoryDao communityWithCategoryDao;

  public EkoCommunityDao() {
    communityWithCategoryDao = UserDatabase.get().communityWithCategoryDao();
  }

  @Query("DELETE from community")
  public abstract void deleteAll();


  /**
   * Soft delete: the row stays and only isDeleted becomes 1, so queries that filter on isDeleted
   * hide it.
   */
  @Query("UPDATE community set isDeleted = 1 where communityId = :communityId")
  abstract Completable deleteByCommunityIdImpl(String communityId);

  public Completable deleteByCommunityId(String communityId) {
    return deleteByCommunityIdImpl(communityId);
  }

  /**
   * Room's Flowable of a single entity emits nothing while no row matches and emits again whenever
   * the community table changes.
   */
  @Query("SELECT * from community where community.communityId = :communityId LIMIT 1")
  abstract Flowable<CommunityEntity> getByCommunityIdImpl(String communityId);

  public Flowable<CommunityEntity> getByCommunityId(String communityId) {
    return getByCommunityIdImpl(communityId);
  }


  @Query("SELECT * from community where community.communityId in (:communityIds)")
  abstract Flowable<List<CommunityEntity>> observeByCommunityIdsImpl(List<String> communityIds);

  public Flowable<List<CommunityEntity>> observeByCommunityIds(List<String> communityIds) {
    return observeByCommunityIdsImpl(communityIds);
  }


  /**
   * The transaction makes the row write and the category link write succeed or fail together; the
   * other three overrides below follow the same pattern.
   */
  @Transaction
  @Override
  public void insert(CommunityEntity community) {
    super.insert(community);
    EkoCategoryDao.update(community, communityWithCategoryDao, EkoCategoryEntity::create);
  }

  @Transaction
  @Override
  public void insert(@NonNull List<? extends CommunityEntity> community) {
    super.insert(community);
    EkoCategoryDao.update(community, communityWithCategoryDao, EkoCategoryEntity::create);
  }

  @Transaction
  @Override
  public void update(CommunityEntity community) {
    super.update(community);
    EkoCategoryDao.update(community, communityWithCategoryDao, EkoCategoryEntity::create);
  }

  @Transaction
  @Override
  public void update(@NonNull List<? extends CommunityEntity> community) {
    super.update(community);
    EkoCategoryDao.update(community, communityWithCategoryDao, EkoCategoryEntity::create);
  }

  @Query("SELECT * from community where communityId = :communityId LIMIT 1")
  abstract CommunityEntity getByIdNowImpl(String communityId);

  @Override
  public CommunityEntity getByIdNow(String id) {
    return getByIdNowImpl(id);
  }

  @Query("SELECT * from community where community.communityId IN (:ids)")
  abstract List<CommunityEntity> getByIdsNowImpl(List<String> ids);

  @Override
  public List<CommunityEntity> getByIdsNow(List<String> ids) {
    return getByIdsNowImpl(ids);
  }

  @Transaction
  public void updateIsJoined(String id) {
    updateIsJoinedImpl(id);
  }

  @Query("UPDATE community set communityId = :communityId where communityId = :communityId")
  abstract void updateIsJoinedImpl(String communityId);

  // Newest matching community updated after :now that is not yet in the paging ids for hash/nonce
  @Query("SELECT * from community where community.isJoined = (case when :isFilterByMembership then :isJoined else isJoined end) and " +
      "case when :isFilterByCategoryId then community.communityId in (SELECT communityId from category where categoryId in (:categoryId)) else community.communityId is not null end and " +
      "community.isDeleted = (case when :isDeleted is null then isDeleted else :isDeleted end) and " +
      "community.updatedAt > :now and " +
      "community.communityId not in (SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = (:hash) and amity_paging_id.nonce = (:nonce) ) " +
      "order by community.updatedAt  desc limit 1")
  abstract Flowable<CommunityEntity> getLatestCommunityImpl(
      Boolean isFilterByCategoryId, String categoryId, Boolean isFilterByMembership, Boolean isJoined, Boolean isDeleted, int hash, int nonce, DateTime now);

  /**
   * Maps the public arguments onto the query flags. categoryId must not be null, and an empty
   * string turns the category filter off. ALL turns the membership filter off, MEMBER keeps rows
   * with isJoined = 1, and any other filter value keeps rows with isJoined = 0. A null isDeleted
   * turns the deletion filter off, because the query then compares isDeleted with itself. Example:
   * categoryId "", filter MEMBER and isDeleted false give flags (false, true, true), so the result
   * is the newest joined, undeleted community updated after now whose id is not stored for that
   * hash and nonce.
   */
  public Flowable<CommunityEntity> getLatestCommunity(
      String categoryId, AmityCommunityFilter communityFilter, Boolean isDeleted, int hash, int nonce, DateTime now) {
    return getLatestCommunityImpl(
        !categoryId.isEmpty(), categoryId, communityFilter != AmityCommunityFilter.ALL, communityFilter == AmityCommunityFilter.MEMBER, isDeleted, hash, nonce, now);
  }
}
