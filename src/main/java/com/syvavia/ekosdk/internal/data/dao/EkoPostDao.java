/*
 * Room access to cached posts: EkoObjectDao's lookups, live reads by id, soft and hard deletes,
 * comment count changes, and a stream of the newest post not yet held by a paged feed.
 * getLatestPost turns its optional arguments into flags and nulls that the query uses to switch
 * filters off, and fixes the time bound at the moment it is called.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType;
import com.syvavia.ekosdk.internal.PostEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoPostDao extends EkoObjectDao<PostEntity> {

  @Override
  @Query("DELETE from post")
  public abstract void deleteAll();

  @Override
  @Query("SELECT * from post where postId = :postId LIMIT 1")
  public abstract PostEntity getByIdNow(String postId);

  @Override
  @Query("SELECT * from post where postId IN (:ids)")
  public abstract List<PostEntity> getByIdsNow(List<String> ids);

  /**
   * Live lookup that re-emits on changes to the post table, with rows in no set order.
   */
  @Query("SELECT * from post where postId IN (:postIds)")
  public abstract Flowable<List<PostEntity>> getByPostIds(List<String> postIds);

  /**
   * Emits an empty list while the post is not cached.
   */
  @Query("SELECT * from post where postId = :postId LIMIT 1")
  public abstract Flowable<List<PostEntity>> observePost(String postId);

  /**
   * Sets the post's feed type string and leaves the other columns untouched.
   */
  @Query("UPDATE post set feedType = :feedType where postId = :postId")
  public abstract void updateFeedType(String postId, String feedType);

  /**
   * Removes the row when the Completable is subscribed.
   */
  @Query("DELETE from post where postId = :postId")
  public abstract Completable deleteById(String postId);

  /**
   * Keeps the row and sets isDeleted, so observers see the change.
   */
  @Query("UPDATE post set isDeleted = 1 where postId = :postId")
  public abstract Completable softDeleteById(String postId);

  /**
   * Counts up inside SQL, so the post does not need to be read first.
   */
  @Query("UPDATE post set commentCount = commentCount + 1 where postId = :postId")
  public abstract void incrementCommentCount(String postId);

  /**
   * Never goes below zero: 3 becomes 2, and 0 stays 0.
   */
  @Query("UPDATE post set commentCount = max(commentCount - 1, 0) where postId = :postId")
  public abstract void decrementCommentCount(String postId);

  /**
   * Rewrites nothing, but tells the post's observers that it changed.
   */
  @Query("UPDATE post set postId = postId where postId = :postId")
  public abstract void updatePost(String postId);

  /**
   * The newest post of the target changed after now that the query with this hash and nonce has
   * not listed yet. With no post types only parent posts count.
   */
  public Flowable<PostEntity> getLatestPost(String targetId, String targetType, Boolean includeDeleted,
      List<String> postTypes, int hash, int nonce, AmityFeedType feedType) {
    // postTypes must be non-null, since isEmpty is called on it. A non-empty list filters by
    // postDataType, while an empty one keeps only posts without a parentPostId. A null feedType or
    // includeDeleted drops that filter. DateTime.now() limits matches to posts updated after this
    // call.
    return getLatestPostImpl(targetId, targetType, includeDeleted, !postTypes.isEmpty(), postTypes,
        feedType != null ? feedType.getApiKey() : null, hash, nonce, DateTime.now());
  }

  /**
   * Each case expression compares a column with itself when its argument is null, which switches
   * that filter off. Ids stored in amity_paging_id under this hash and nonce are excluded, and
   * only the newest remaining post by updatedAt is emitted.
   */
  @Query("SELECT * from post where post.targetId = :targetId and post.targetType = :targetType and "
      + "post.isDeleted = (case when :includeDeleted is null then post.isDeleted else :includeDeleted end) and "
      + "(case when :isFilterByPostTypes then post.postDataType in (:postTypes) else post.parentPostId is null end) and "
      + "post.feedType = (case when :feedType is null then post.feedType else :feedType end) and "
      + "post.updatedAt > :now and "
      + "post.postId not in (SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = (:hash) and amity_paging_id.nonce = (:nonce)) "
      + "order by post.updatedAt desc limit 1")
  abstract Flowable<PostEntity> getLatestPostImpl(String targetId, String targetType, Boolean includeDeleted,
      boolean isFilterByPostTypes, List<String> postTypes, String feedType, int hash, int nonce, DateTime now);
}
