/*
 * Records sync times in the bk_sync table and reports the latest one for a user and group. Insert
 * and update bind a Sync through adapters built in the constructor, and each runs synchronously in
 * its own transaction. getLastSyncSucTime also queries synchronously and releases its statement
 * before returning. All three calls throw if made from inside a suspending transaction.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;


import com.belnerel.bk.db.table.Sync;

@SuppressWarnings("unchecked")
public final class SyncDao_Impl extends SyncDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Sync> __insertionAdapterOfSync;

  private final EntityDeletionOrUpdateAdapter<Sync> __updateAdapterOfSync;

  public SyncDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSync = new EntityInsertionAdapter<Sync>(__db) {
      @Override
      public String createQuery() {
        // The column order must match bind indexes 1 to 4. With OR ABORT, a conflicting row makes
        // the insert throw.
        return "INSERT OR ABORT INTO `bk_sync` (`sync_id`,`user_id`,`group_id`,`sync_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sync value) {
        if (value.getSyncId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSyncId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupId());
        }
        // sync_time has no null check and always binds as an integer.
        stmt.bindLong(4, value.getSyncTime());
      }
    };
    this.__updateAdapterOfSync = new EntityDeletionOrUpdateAdapter<Sync>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_sync` SET `sync_id` = ?,`user_id` = ?,`group_id` = ?,`sync_time` = ? WHERE `sync_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sync value) {
        if (value.getSyncId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSyncId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupId());
        }
        stmt.bindLong(4, value.getSyncTime());
        // The sync id binds a second time as the WHERE key. A null id binds NULL, which matches no
        // row, so nothing is updated.
        if (value.getSyncId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSyncId());
        }
      }
    };
  }

  @Override
  public void insert(final Sync sync) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfSync.insert(sync);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Sync sync) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSync.handle(sync);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long getLastSyncSucTime(final String userId, final String groupId) {
    // max() over no matching rows still returns one row holding NULL, which the isNull branch
    // turns into a null Long. For example, stored times 100 and 250 for the pair give 250.
    final String _sql = "select max(sync_time) from bk_sync where user_id = ? and group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        // An empty cursor also reports null, so callers must handle null rather than 0.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Single-returning reads, this statement is released right after its one use.
      _statement.release();
    }
  }
}
