/*
 * Stores the device's accounts and tracks which one is active, through Room queries on the account
 * table and one transaction that adds and activates an account.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.syvavia.ekosdk.internal.data.model.EkoAccount;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.UUID;

@Dao
public abstract class EkoAccountDao {

  /**
   * Room's Single emits an EmptyResultSetException error when no account is active;
   * getCurrentAccountNow returns null instead.
   */
  @Query("SELECT * from account where active = 1 LIMIT 1")
  public abstract Single<EkoAccount> getCurrentAccountSingle();

  @Query("SELECT * from account where active = 1 LIMIT 1")
  public abstract EkoAccount getCurrentAccountNow();

  @Query("SELECT * from account")
  public abstract Flowable<List<EkoAccount>> getAll();

  @Update
  public abstract void update(EkoAccount account);

  @Insert(onConflict = OnConflictStrategy.IGNORE)
  abstract void insert(EkoAccount account);

  @Query("SELECT * from account where userId = :userId LIMIT 1")
  abstract EkoAccount getByIdNow(String userId);

  @Query("SELECT deviceId from account LIMIT 1")
  abstract String getDeviceId();

  /**
   * The comparison yields 1 for the matching row and 0 for all others; e.g. rows a and b with
   * setActive(b) give a=0, b=1.
   */
  @Query("UPDATE account set active = (userId = :userId)")
  abstract void setActive(String userId);

  /**
   * Makes the user's account the current one, adding it the first time. All accounts share the
   * device's id.
   */
  @Transaction
  public EkoAccount activateAccount(String userId) {
    if (getByIdNow(userId) == null) {
      // On an empty table this returns null, so the very first account gets a random UUID.
      String deviceId = getDeviceId();
      insert(new EkoAccount(userId, deviceId != null ? deviceId : UUID.randomUUID().toString(),
          "", null, null, false));
    }
    setActive(userId);
    return getByIdNow(userId);
  }

  @Query("UPDATE account set accessToken = '', active = 0 where userId = :userId")
  public abstract void logoutAccount(String userId);
}
