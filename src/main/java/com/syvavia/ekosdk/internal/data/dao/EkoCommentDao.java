/*
 * Room access to cached comments: id lookups, the latest top-level comments and replies, live
 * lists after an offset comment, hard and soft deletes, and a stream of the newest comment not yet
 * held by a paged list. Where results depend on AmityCommentSortOption, a public method picks
 * between two queries that differ only in sort direction, because ASC or DESC cannot be bound as a
 * query parameter. The newest-comment stream excludes ids stored in amity_paging_id under the
 * caller's hash and nonce.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption;
import com.syvavia.ekosdk.internal.entity.CommentEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoCommentDao extends EkoObjectDao<CommentEntity> {

  @Override
  @Query("DELETE from comment")
  public abstract void deleteAll();

  /**
   * Returns null when no comment has this id.
   */
  @Override
  @Query("SELECT * from comment where commentId = :commentId LIMIT 1")
  public abstract CommentEntity getByIdNow(String commentId);

  @Override
  @Query("SELECT * from comment where commentId IN (:ids)")
  public abstract List<CommentEntity> getByIdsNow(List<String> ids);

  /**
   * Re-emits on every change to the comment table, and stays silent while the comment is absent.
   */
  @Query("SELECT * from comment where commentId = :commentId LIMIT 1")
  public abstract Flowable<CommentEntity> getById(String commentId);

  /**
   * Live form of getByIdsNow that re-emits on every change to the comment table, with rows in no
   * set order.
   */
  @Query("SELECT * from comment where commentId IN (:commentIds)")
  public abstract Flowable<List<CommentEntity>> getByCommentIds(List<String> commentIds);

  /**
   * Rewrites nothing, but tells the comment's observers that it changed.
   */
  @Query("UPDATE comment set commentId = commentId where commentId = :commentId")
  public abstract void updateComment(String commentId);

  /**
   * The newest five comments on the reference that are not replies.
   */
  @Query("SELECT * from comment where referenceType = :referenceType and referenceId = :referenceId "
      + "and parentId is null order by createdAt desc limit 5")
  public abstract List<CommentEntity> getLatestComments(String referenceType, String referenceId);

  /**
   * FIRST_CREATED gives the five oldest replies, oldest first. Any other option, null included,
   * gives the five newest, newest first.
   */
  public List<CommentEntity> getLatestReplies(String parentId, String referenceType, String referenceId,
      AmityCommentSortOption sortOption) {
    return sortOption == AmityCommentSortOption.FIRST_CREATED
        ? getFirstReplies(parentId, referenceType, referenceId)
        : getLastReplies(parentId, referenceType, referenceId);
  }

  @Query("SELECT * from comment where parentId = :parentId and referenceType = :referenceType "
      + "and referenceId = :referenceId order by createdAt asc limit 5")
  abstract List<CommentEntity> getFirstReplies(String parentId, String referenceType, String referenceId);

  @Query("SELECT * from comment where parentId = :parentId and referenceType = :referenceType "
      + "and referenceId = :referenceId order by createdAt desc limit 5")
  abstract List<CommentEntity> getLastReplies(String parentId, String referenceType, String referenceId);

  /**
   * Soft-deletes every comment sharing the given comment's referenceId whose createdAt is strictly
   * later; the given comment itself is kept. referenceType and parentId are not checked. If the
   * comment is not cached, the subqueries yield NULL and nothing is marked.
   */
  @Query("UPDATE comment set isDeleted = 1 where referenceId = (SELECT referenceId from comment where commentId = :commentId) "
      + "and createdAt > (SELECT createdAt from comment where commentId = :commentId)")
  public abstract void markAllDeletedAfterCommentId(String commentId);

  /**
   * Mirror of markAllDeletedAfterCommentId for comments created strictly earlier than the given
   * one.
   */
  @Query("UPDATE comment set isDeleted = 1 where referenceId = (SELECT referenceId from comment where commentId = :commentId) "
      + "and createdAt < (SELECT createdAt from comment where commentId = :commentId)")
  public abstract void markAllDeletedBeforeCommentId(String commentId);

  /**
   * Removes the row; Room runs the statement only when the Completable is subscribed.
   */
  @Query("DELETE from comment where commentId = :commentId")
  public abstract Completable deleteById(String commentId);

  /**
   * Keeps the row and only sets isDeleted, so observers still see the comment, now flagged.
   */
  @Query("UPDATE comment set isDeleted = 1 where commentId = :commentId")
  public abstract Completable softDeleteById(String commentId);

  /**
   * Removes every comment with this referenceId, whatever its referenceType or parent.
   */
  @Query("DELETE from comment where referenceId = :referenceId")
  public abstract Completable deleteByReferenceId(String referenceId);

  /**
   * The newest comment on the reference made after now that the query with this hash and nonce
   * has not listed yet.
   */
  public Flowable<CommentEntity> getLatestComment(String referenceType, String referenceId, String parentId,
      Boolean isDeleted, int hash, int nonce) {
    // The time is taken here, once per call, so a comment created at or before the call never
    // matches. For example, calling at 10:00 makes only comments created after 10:00 candidates.
    return getLatestCommentImpl(referenceType, referenceId, parentId, isDeleted, hash, nonce, DateTime.now());
  }

  /**
   * A null parentId limits results to top-level comments. A null isDeleted compares the column
   * with itself and so drops that filter. Ids stored in amity_paging_id under this hash and nonce
   * are excluded, and of the rest only the newest by createdAt is emitted.
   */
  @Query("SELECT * from comment where comment.referenceType = :referenceType and comment.referenceId = :referenceId and "
      + "(case when :parentId is null then comment.parentId is null else comment.parentId = :parentId end) and "
      + "comment.isDeleted = (case when :isDeleted is null then comment.isDeleted else :isDeleted end) and "
      + "comment.createdAt > :now and "
      + "comment.commentId not in (SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = (:hash) and amity_paging_id.nonce = (:nonce)) "
      + "order by comment.createdAt desc limit 1")
  abstract Flowable<CommentEntity> getLatestCommentImpl(String referenceType, String referenceId, String parentId,
      Boolean isDeleted, int hash, int nonce, DateTime now);

  /**
   * The comments on the reference, of the parent when asked, after the given comment (all when
   * none is given), in the sort order.
   */
  public Flowable<List<CommentEntity>> observeCommentAfter(String referenceType, String referenceId, String parentId,
      boolean isFilterByParentId, AmityCommentSortOption sortOption, String offsetCommentId) {
    // FIRST_CREATED runs the ascending query and every other option runs the descending one. Both
    // keep only comments created after the offset comment.
    return sortOption == AmityCommentSortOption.FIRST_CREATED
        ? observeCommentAfterAsc(referenceType, referenceId, parentId, isFilterByParentId, offsetCommentId)
        : observeCommentAfterDesc(referenceType, referenceId, parentId, isFilterByParentId, offsetCommentId);
  }

  /**
   * When isFilterByParentId is false, parentId is ignored; when it is true, a null parentId means
   * top-level only. A null offsetCommentId keeps all comments, while an uncached one makes the
   * subquery NULL and the list empty.
   */
  @Query("SELECT * from comment where referenceType = :referenceType and referenceId = :referenceId and "
      + "(not :isFilterByParentId or (case when :parentId is null then parentId is null else parentId = :parentId end)) and "
      + "(:offsetCommentId is null or createdAt > (SELECT createdAt from comment where commentId = :offsetCommentId)) "
      + "order by createdAt asc")
  abstract Flowable<List<CommentEntity>> observeCommentAfterAsc(String referenceType, String referenceId, String parentId,
      boolean isFilterByParentId, String offsetCommentId);

  /**
   * Same filter as observeCommentAfterAsc, but newest first.
   */
  @Query("SELECT * from comment where referenceType = :referenceType and referenceId = :referenceId and "
      + "(not :isFilterByParentId or (case when :parentId is null then parentId is null else parentId = :parentId end)) and "
      + "(:offsetCommentId is null or createdAt > (SELECT createdAt from comment where commentId = :offsetCommentId)) "
      + "order by createdAt desc")
  abstract Flowable<List<CommentEntity>> observeCommentAfterDesc(String referenceType, String referenceId, String parentId,
      boolean isFilterByParentId, String offsetCommentId);

  /**
   * The order of ids is ignored; results are sorted by createdAt, oldest first only for
   * FIRST_CREATED.
   */
  public Flowable<List<CommentEntity>> getAllByIds(List<String> ids, AmityCommentSortOption sortOption) {
    return sortOption == AmityCommentSortOption.FIRST_CREATED ? getAllByIdsAsc(ids) : getAllByIdsDesc(ids);
  }

  @Query("SELECT * from comment where commentId IN (:ids) order by createdAt asc")
  abstract Flowable<List<CommentEntity>> getAllByIdsAsc(List<String> ids);

  @Query("SELECT * from comment where commentId IN (:ids) order by createdAt desc")
  abstract Flowable<List<CommentEntity>> getAllByIdsDesc(List<String> ids);
}
