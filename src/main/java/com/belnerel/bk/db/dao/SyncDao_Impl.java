package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.l;

import c.m.a.f;

import com.belnerel.bk.db.table.Sync;

@SuppressWarnings("unchecked")
public final class SyncDao_Impl extends SyncDao {
  private final RoomDatabase __db;

  private final c_2<Sync> __insertionAdapterOfSync;

  private final b_2<Sync> __updateAdapterOfSync;

  public SyncDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSync = new c_2<Sync>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the insert instead of replacing the stored
        // row.
        return "INSERT OR ABORT INTO `bk_sync` (`sync_id`,`user_id`,`group_id`,`sync_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(f stmt, Sync value) {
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
      }
    };
    this.__updateAdapterOfSync = new b_2<Sync>(__db) {
      @Override
      public String createQuery() {
        // sync_id is bound at 1 for SET and again at 5 for WHERE. An entity whose id is not stored
        // updates no row, and a null id matches none.
        return "UPDATE OR ABORT `bk_sync` SET `sync_id` = ?,`user_id` = ?,`group_id` = ?,`sync_time` = ? WHERE `sync_id` = ?";
      }

      @Override
      public void bind(f stmt, Sync value) {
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
    // max() over zero matching rows still yields one row holding NULL. A null result from this
    // method therefore means there is no recorded sync for that user and group.
    final String _sql = "select max(sync_time) from bk_sync where user_id = ? and group_id = ?";
    final l _statement = l.j(_sql, 2);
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
    final Cursor _cursor = androidx.room.s.c_2.b(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // NULL is checked before getLong, because getLong returns a primitive and cannot report a
        // missing value.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is released even when reading throws.
      _cursor.close();
      _statement.x();
    }
  }
}
