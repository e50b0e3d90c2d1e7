/*
 * Room data access for rows of the user_follow table, with each row linking a source user to a
 * target user under a status string. Bulk status updates select rows by either side of the link.
 * By-id lookups delegate to package-private query methods. The two "latest" streams bind the
 * moment of the call as a lower bound on updatedAt, so they only ever see rows written after that
 * moment.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import co.amity.rxremotemediator.AmityPagingDao;

import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoFollowDao
    extends EkoObjectDao<EkoUserFollowStatusEntity>
    implements AmityPagingDao<EkoUserFollowStatusEntity> {

  /**
   * Sets the status on every row whose target is the given user, so all links pointing at that
   * user change at once.
   */
  @Query(
      "UPDATE user_follow set status = :status where targetUserId = :userId")
  public abstract void updateFollowing(String status, String userId);

  /**
   * Sets the status on every row whose source is the given user, which is the mirror of
   * updateFollowing.
   */
  @Query(
      "UPDATE user_follow set status = :status where sourceUserId = :userId")
  public abstract void updateFollower(String status, String userId);

  @Override
  @Query("DELETE from user_follow")
  public abstract void deleteAll();

  @Query("SELECT * from user_follow where id = :id LIMIT 1")
  abstract EkoUserFollowStatusEntity getByIdNowImpl(String id);

  @Override
  public EkoUserFollowStatusEntity getByIdNow(String id) {
    return getByIdNowImpl(id);
  }

  @Query("SELECT * from user_follow where id IN (:ids)")
  abstract List<EkoUserFollowStatusEntity> getByIdsNowImpl(List<String> ids);

  @Override
  public List<EkoUserFollowStatusEntity> getByIdsNow(List<String> ids) {
    return getByIdsNowImpl(ids);
  }

  /**
   * At most one row can match, because the source and target pair is filtered and then capped by
   * LIMIT 1.
   */
  @Query(
      "SELECT * from user_follow where sourceUserId = :sourceUserId and targetUserId = :targetUserId LIMIT 1")
  abstract Flowable<EkoUserFollowStatusEntity> getAllByIdImpl(
      String sourceUserId, String targetUserId);

  public Flowable<EkoUserFollowStatusEntity> getUserFollowById(
      String sourceUserId, String targetUserId) {
    return getAllByIdImpl(sourceUserId, targetUserId);
  }

  /**
   * The current time is fixed once, at the call. A row must be newer than it to qualify even when
   * the query re-runs later.
   */
  public Flowable<EkoUserFollowStatusEntity> getLatestFollowing(
          String userId,
          List<String> statuses) {
    return getLatestFollowingImpl(userId, statuses, DateTime.now());
  }

  @Query(
      "SELECT * from user_follow where "
          + "user_follow.sourceUserId = :userId and "
          + "user_follow.status in (:statuses) and "
          + "user_follow.updatedAt > :now "
          + "order by user_follow.updatedAt  desc limit 1")
  abstract Flowable<EkoUserFollowStatusEntity> getLatestFollowingImpl(
          String userId,
          List<String> statuses,
          DateTime now
  );


  /**
   * Same as getLatestFollowing but matches rows by their target user, so it follows changes to the
   * user's followers.
   */
  public Flowable<EkoUserFollowStatusEntity> getLatestFollower(
          String userId,
          List<String> statuses) {
    return getLatestFollowerImpl(userId, statuses, DateTime.now());
  }

  @Query(
          "SELECT * from user_follow where "
                  + "user_follow.targetUserId = :userId and "
                  + "user_follow.status in (:statuses) and "
                  + "user_follow.updatedAt > :now "
                  + "order by user_follow.updatedAt  desc limit 1")
  abstract Flowable<EkoUserFollowStatusEntity> getLatestFollowerImpl(
          String userId,
          List<String> statuses,
          DateTime now
  );
}
