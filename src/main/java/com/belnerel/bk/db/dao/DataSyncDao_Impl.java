package com.belnerel.bk.db.dao;

import androidx.room.RoomDatabase;

/**
 * DataSyncDao declares no queries, so there is nothing to implement beyond holding the database.
 */
public final class DataSyncDao_Impl extends DataSyncDao {
  private final RoomDatabase __db;

  public DataSyncDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
