/*
 * Stores and loads bk_user_vip rows for a user_id as UserVip objects, following the same Room
 * pattern as the other user tables. Two adapters built in the constructor bind ten columns by
 * position, and insert and update each run in a transaction of their own. getUserVip maps the
 * first matching row through UserVip's ten-argument constructor. The time and minute fields are
 * written and read as strings without any parsing, so their format is whatever the callers store.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;


import com.belnerel.bk.db.table.UserVip;

public final class UserVipDao_Impl extends UserVipDao {
  /**
   * Shared by both adapters and by every method here for queries and transactions.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the binding used for each UserVip passed to insert.
   */
  private final EntityInsertionAdapter<UserVip> __insertionAdapterOfUserVip;

  /**
   * Holds the UPDATE keyed on user_id; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<UserVip> __updateAdapterOfUserVip;

  public UserVipDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserVip = new EntityInsertionAdapter<UserVip>(__db) {
      // Ten columns take ten placeholders in the order bind fills them. A constraint conflict
      // aborts the statement and the exception leaves insert.
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bk_user_vip` (`user_id`,`vip_type`,`start_time`,`end_time`,`start_minute`,`end_minute`,`has_receive`,`add_time`,`update_time`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // vip_type at 2, has_receive at 7 and operator_type at 10 are bound with bindLong and no
      // null check. The remaining fields are Strings, and a null field is stored as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement statement, UserVip value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        statement.bindLong(2, value.getVipType());
        if (value.getStartTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getEndTime());
        }
        if (value.getStartMinute() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getStartMinute());
        }
        if (value.getEndMinute() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEndMinute());
        }
        statement.bindLong(7, value.getHasReceive());
        if (value.getAddTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUpdateTime());
        }
        statement.bindLong(10, value.getOperatorType());
      }
    };
    this.__updateAdapterOfUserVip = new EntityDeletionOrUpdateAdapter<UserVip>(__db) {
      // Eleven placeholders: ten SET values in insert order, then user_id again for the WHERE
      // clause.
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_user_vip` SET `user_id` = ?,`vip_type` = ?,`start_time` = ?,`end_time` = ?,`start_minute` = ?,`end_minute` = ?,`has_receive` = ?,`add_time` = ?,`update_time` = ?,`operator_type` = ? WHERE `user_id` = ?";
      }

      // Position 11 repeats getUserId, so the row is found by the id the entity holds now.
      // Changing that id before update targets a different row, and a null id matches none.
      @Override
      public void bind(SupportSQLiteStatement statement, UserVip value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        statement.bindLong(2, value.getVipType());
        if (value.getStartTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getEndTime());
        }
        if (value.getStartMinute() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getStartMinute());
        }
        if (value.getEndMinute() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEndMinute());
        }
        statement.bindLong(7, value.getHasReceive());
        if (value.getAddTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUpdateTime());
        }
        statement.bindLong(10, value.getOperatorType());
        if (value.getUserId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getUserId());
        }
      }
    };
  }

  /**
   * Returns the first bk_user_vip row for userId, or null when no row matches or userId is null.
   * operator_type is read back but not filtered on.
   */
  @Override
  public UserVip getUserVip(String userId) {
    final String _sql = "select * from bk_user_vip where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Throws when called from inside a suspending transaction, so this blocking read never runs
    // outside that transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name up front, so a table missing any of these ten columns
      // throws before any row is read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfVipType = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfHasReceive = CursorUtil.getColumnIndexOrThrow(_cursor, "has_receive");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final UserVip _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final int _tmpVipType;
        _tmpVipType = _cursor.getInt(_cursorIndexOfVipType);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        final String _tmpStartMinute;
        _tmpStartMinute = _cursor.getString(_cursorIndexOfStartMinute);
        final String _tmpEndMinute;
        _tmpEndMinute = _cursor.getString(_cursorIndexOfEndMinute);
        final int _tmpHasReceive;
        _tmpHasReceive = _cursor.getInt(_cursorIndexOfHasReceive);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        // The ten values go to the constructor by position in column order, so the order must
        // match the parameters of UserVip's constructor.
        _result = new UserVip(_tmpUserId,_tmpVipType,_tmpStartTime,_tmpEndTime,_tmpStartMinute,_tmpEndMinute,_tmpHasReceive,_tmpAddTime,_tmpUpdateTime,_tmpOperatorType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even when a lookup or the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The insert runs in its own transaction and is committed only when the adapter returns without
   * throwing.
   */
  @Override
  public void insert(UserVip userVip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserVip.insert(userVip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern as insert; handle's count of changed rows is not returned,
   * so an update that matches no row raises no error.
   */
  @Override
  public void update(UserVip userVip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserVip.handle(userVip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
