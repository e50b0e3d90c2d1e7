package com.syvavia.ekosdk.internal.data.dao;

import androidx.annotation.NonNull;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * The writes that every cached object shares. Saving keeps a row that already exists and updates
 * it in place, so the rows that refer to it stay.
 */
public abstract class EkoObjectDao<T> {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  protected abstract void insertOne(T item);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  protected abstract void insertAll(List<T> items);

  @Insert(onConflict = OnConflictStrategy.IGNORE)
  protected abstract long[] insertNew(List<T> items);

  @Update
  protected abstract void updateOne(T item);

  @Update
  protected abstract void updateAll(List<T> items);

  @Delete
  protected abstract void deleteAll(List<T> items);

  public void insert(T item) {
    insertOne(item);
  }

  @SuppressWarnings("unchecked")
  public void insert(@NonNull List<? extends T> items) {
    insertAll((List<T>) items);
  }

  public void update(T item) {
    updateOne(item);
  }

  @SuppressWarnings("unchecked")
  public void update(@NonNull List<? extends T> items) {
    updateAll((List<T>) items);
  }

  public void delete(List<T> items) {
    deleteAll(items);
  }

  public void save(T item) {
    List<T> items = new ArrayList<>();
    items.add(item);
    save(items);
  }

  @Transaction
  public void save(List<? extends T> items) {
    @SuppressWarnings("unchecked")
    List<T> all = (List<T>) items;
    insertNew(all);
    // Each row, new or not, is written again through update so that a DAO's override also writes
    // the rows linked to it (tags, categories).
    for (T item : all) {
      update(item);
    }
  }

  public abstract void deleteAll();

  public abstract T getByIdNow(String id);

  public abstract List<T> getByIdsNow(List<String> ids);
}
