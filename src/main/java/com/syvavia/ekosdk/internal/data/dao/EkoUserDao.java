/*
 * Room access to user rows keyed by userId. It offers the base object DAO's synchronous reads plus
 * observed queries that Room re-runs whenever the user table changes.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public abstract class EkoUserDao extends EkoObjectDao<UserEntity> {

  @Override
  @Query("DELETE from user")
  public abstract void deleteAll();

  @Override
  @Query("SELECT * from user where userId = :userId LIMIT 1")
  public abstract UserEntity getByIdNow(String userId);

  @Override
  @Query("SELECT * from user where userId IN (:ids)")
  public abstract List<UserEntity> getByIdsNow(List<String> ids);

  /**
   * Emits only the users found, so the list can be shorter than userIds or empty.
   */
  @Query("SELECT * from user where userId IN (:userIds)")
  public abstract Flowable<List<UserEntity>> getByUserIds(List<String> userIds);

  /**
   * Emits an empty list while the user is not cached.
   */
  @Query("SELECT * from user where userId = :userId LIMIT 1")
  public abstract Flowable<List<UserEntity>> observeUser(String userId);

  /**
   * Emits nothing until the user is cached, unlike observeUser, which emits an empty list.
   */
  @Query("SELECT * from user where userId = :userId LIMIT 1")
  public abstract Flowable<UserEntity> getById(String userId);
}
