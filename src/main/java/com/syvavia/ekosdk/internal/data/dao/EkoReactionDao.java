/*
 * Room access to reaction rows keyed by reference type, reference id, user and reaction name, so a
 * user holds at most one row per reaction name on an object. Inserts replace a row with the same
 * key. Reads come back as plain lists, as a Maybe for a single lookup, or as a Flowable that Room
 * re-runs whenever the reaction table changes. getAllMyReactionsByReferenceTypeAndReferenceIdNow
 * supplies the signed-in user's id from AmityCoreClient before running the user query.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient;
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoReactionDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(List<EkoReactionEntity> reactions);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(EkoReactionEntity reaction);

  @Delete
  public abstract void delete(EkoReactionEntity reaction);

  /**
   * Removes every reaction name the user left on the object. deleteByPrimaryKey below removes only
   * one name.
   */
  @Query("DELETE from reaction where referenceId = :referenceId and referenceType = :referenceType and userId = :userId")
  public abstract void deleteByReferenceIdAndUserId(String referenceId, String referenceType, String userId);

  @Query("DELETE from reaction where referenceType = :referenceType and referenceId = :referenceId and userId = :userId and reactionName = :reactionName")
  public abstract void deleteByPrimaryKey(String referenceType, String referenceId, String userId, String reactionName);

  /**
   * The newest reaction on the object, of the name when one is given, made after :now.
   */
  @Query("SELECT * from reaction where referenceType = :referenceType and referenceId = :referenceId"
      + " and (:reactionName is null or reactionName = :reactionName)"
      + " and createdAt > :now order by createdAt desc limit 1")
  public abstract Flowable<EkoReactionEntity> getLatestReaction(String referenceType, String referenceId, String reactionName, DateTime now);

  /**
   * Completes empty when the user has no reaction of that name on the object.
   */
  @Query("SELECT * from reaction where referenceType = :referenceType and referenceId = :referenceId"
      + " and reactionName = :reactionName and userId = :userId limit 1")
  public abstract Maybe<EkoReactionEntity> getReactionByReferenceAndReactionName(String referenceType, String referenceId, String reactionName, String userId);

  /**
   * Package-private, so callers outside the package go through the wrapper below, which fills in
   * the current user.
   */
  @Query("SELECT * from reaction where referenceType = :referenceType and referenceId = :referenceId and userId = :userId")
  abstract List<EkoReactionEntity> getAllReactionsByUserNow(String referenceType, String referenceId, String userId);

  /**
   * Runs synchronously, so Room rejects it on the main thread unless the database allows
   * main-thread queries. The id is read on each call, so it follows a change of user.
   */
  public List<EkoReactionEntity> getAllMyReactionsByReferenceTypeAndReferenceIdNow(String referenceType, String referenceId) {
    return getAllReactionsByUserNow(referenceType, referenceId, AmityCoreClient.INSTANCE.getUserId());
  }

  @Query("DELETE from reaction")
  public abstract void deleteAll();
}
