/*
 * Room DAO for the file table, with an asynchronous lookup by id and the synchronous single and
 * batch lookups that EkoObjectDao requires.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.EkoFileEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public abstract class EkoFileDao extends EkoObjectDao<EkoFileEntity> {

  @Query("DELETE from file")
  public abstract void deleteAll();

  /**
   * With LIMIT 1 the Single emits a list of zero or one file, so an unknown id gives an empty list
   * rather than an error.
   */
  @Query("SELECT * from file where file.fileId = :fileId LIMIT 1")
  abstract Single<List<EkoFileEntity>> getByIdImpl(String fileId);

  public Single<List<EkoFileEntity>> getById(@NonNull String fileId) {
    return getByIdImpl(fileId);
  }

  /**
   * Returns null when no row matches.
   */
  @Query("SELECT * from file where file.fileId = :fileId LIMIT 1")
  abstract EkoFileEntity getByIdNowImpl(String fileId);

  @Override
  public EkoFileEntity getByIdNow(@NonNull String fileId) {
    return getByIdNowImpl(fileId);
  }

  @Query("SELECT * from file where file.fileId IN (:ids)")
  abstract List<EkoFileEntity> getByIdsNowImpl(List<String> ids);

  @Override
  @NonNull
  public List<EkoFileEntity> getByIdsNow(@NonNull List<String> ids) {
    return getByIdsNowImpl(ids);
  }


}
