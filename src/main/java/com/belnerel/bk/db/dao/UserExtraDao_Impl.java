/*
 * Reads and writes bk_user_extra rows for a user_id as UserExtra objects through Room, all on one
 * RoomDatabase. The constructor builds an insert adapter and an update adapter, and both bind
 * twelve columns by position. insert and update each run one adapter call inside a transaction of
 * their own. getUserExtra reads the first row for an id and rebuilds a UserExtra through its
 * twelve-argument constructor. Unlike the bk_user lookups, nothing here filters on operator_type.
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
import io.reactivex.Single;


import com.belnerel.bk.db.table.UserExtra;

public final class UserExtraDao_Impl extends UserExtraDao {
  /**
   * Used by both adapters and by every query and transaction in this class; being final, it never
   * changes after construction.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the binding that insert reuses for each UserExtra.
   */
  private final EntityInsertionAdapter<UserExtra> __insertionAdapterOfUserExtra;

  /**
   * Holds the UPDATE keyed on user_id; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<UserExtra> __updateAdapterOfUserExtra;

  public UserExtraDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserExtra = new EntityInsertionAdapter<UserExtra>(__db) {
      // Twelve columns take twelve placeholders in the order the bind below fills them. A
      // constraint conflict aborts this statement and throws out of insert.
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bk_user_extra` (`user_id`,`curr_group_id`,`curr_book_set_id`,`curr_book_id`,`curr_project_id`,`curr_type`,`use_commodity`,`digital_pwd`,`open_fingerprint_pwd`,`add_time`,`update_time`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 6, 7, 9 and 12 (curr_type, use_commodity, open_fingerprint_pwd, operator_type)
      // are bound with bindLong and no null check. Every other position takes a String that
      // becomes SQL NULL when the field is null.
      @Override
      public void bind(SupportSQLiteStatement statement, UserExtra value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        if (value.getCurrGroupId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCurrGroupId());
        }
        if (value.getCurrBookSetId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCurrBookSetId());
        }
        if (value.getCurrBookId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCurrBookId());
        }
        if (value.getCurrProjectId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCurrProjectId());
        }
        statement.bindLong(6, value.getCurrType());
        statement.bindLong(7, value.getUseCommodity());
        if (value.getDigitalPwd() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getDigitalPwd());
        }
        statement.bindLong(9, value.getOpenFingerprintPwd());
        if (value.getAddTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getUpdateTime());
        }
        statement.bindLong(12, value.getOperatorType());
      }
    };
    this.__updateAdapterOfUserExtra = new EntityDeletionOrUpdateAdapter<UserExtra>(__db) {
      // user_id appears in both the SET list and the WHERE clause, so there are thirteen
      // placeholders: the first twelve mirror the insert and the thirteenth selects the row.
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_user_extra` SET `user_id` = ?,`curr_group_id` = ?,`curr_book_set_id` = ?,`curr_book_id` = ?,`curr_project_id` = ?,`curr_type` = ?,`use_commodity` = ?,`digital_pwd` = ?,`open_fingerprint_pwd` = ?,`add_time` = ?,`update_time` = ?,`operator_type` = ? WHERE `user_id` = ?";
      }

      // Positions 1 and 13 both come from getUserId, so an update can rewrite every other column
      // but cannot move a row to a new id. If the id is null, NULL is bound at 13 and nothing
      // matches.
      @Override
      public void bind(SupportSQLiteStatement statement, UserExtra value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        if (value.getCurrGroupId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCurrGroupId());
        }
        if (value.getCurrBookSetId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCurrBookSetId());
        }
        if (value.getCurrBookId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCurrBookId());
        }
        if (value.getCurrProjectId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCurrProjectId());
        }
        statement.bindLong(6, value.getCurrType());
        statement.bindLong(7, value.getUseCommodity());
        if (value.getDigitalPwd() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getDigitalPwd());
        }
        statement.bindLong(9, value.getOpenFingerprintPwd());
        if (value.getAddTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getUpdateTime());
        }
        statement.bindLong(12, value.getOperatorType());
        if (value.getUserId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getUserId());
        }
      }
    };
  }

  /**
   * Returns the first bk_user_extra row for userId, or null when no row matches or userId is null.
   * There is no operator_type filter, so rows that the bk_user lookups would skip are still
   * returned here.
   */
  @Override
  public UserExtra getUserExtra(String userId) {
    final String _sql = "select * from bk_user_extra where user_id = ?";
    // A pooled query sized for the single placeholder; release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every index is looked up by name before the row is read, so a missing column throws even
      // when the table has no matching row.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCurrGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "curr_group_id");
      final int _cursorIndexOfCurrBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "curr_book_set_id");
      final int _cursorIndexOfCurrBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "curr_book_id");
      final int _cursorIndexOfCurrProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "curr_project_id");
      final int _cursorIndexOfCurrType = CursorUtil.getColumnIndexOrThrow(_cursor, "curr_type");
      final int _cursorIndexOfUseCommodity = CursorUtil.getColumnIndexOrThrow(_cursor, "use_commodity");
      final int _cursorIndexOfDigitalPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "digital_pwd");
      final int _cursorIndexOfOpenFingerprintPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "open_fingerprint_pwd");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final UserExtra _result;
      // Values are collected into locals first because UserExtra is built through its constructor
      // only once all twelve are known; if there is no first row, the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpCurrGroupId;
        _tmpCurrGroupId = _cursor.getString(_cursorIndexOfCurrGroupId);
        final String _tmpCurrBookSetId;
        _tmpCurrBookSetId = _cursor.getString(_cursorIndexOfCurrBookSetId);
        final String _tmpCurrBookId;
        _tmpCurrBookId = _cursor.getString(_cursorIndexOfCurrBookId);
        final String _tmpCurrProjectId;
        _tmpCurrProjectId = _cursor.getString(_cursorIndexOfCurrProjectId);
        final int _tmpCurrType;
        _tmpCurrType = _cursor.getInt(_cursorIndexOfCurrType);
        final int _tmpUseCommodity;
        _tmpUseCommodity = _cursor.getInt(_cursorIndexOfUseCommodity);
        final String _tmpDigitalPwd;
        _tmpDigitalPwd = _cursor.getString(_cursorIndexOfDigitalPwd);
        final int _tmpOpenFingerprintPwd;
        _tmpOpenFingerprintPwd = _cursor.getInt(_cursorIndexOfOpenFingerprintPwd);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        // Arguments are passed by position in column order. Several of them share a type, so
        // swapping two String or two int arguments would still compile and would store one field's
        // value in another.
        _result = new UserExtra(_tmpUserId,_tmpCurrGroupId,_tmpCurrBookSetId,_tmpCurrBookId,_tmpCurrProjectId,_tmpCurrType,_tmpUseCommodity,_tmpDigitalPwd,_tmpOpenFingerprintPwd,_tmpAddTime,_tmpUpdateTime,_tmpOperatorType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is always closed and the pooled query is always
      // released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the insert in its own transaction; if the statement aborts, setTransactionSuccessful is
   * skipped and endTransaction rolls the transaction back.
   */
  @Override
  public void insert(UserExtra userExtra) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserExtra.insert(userExtra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern; handle's changed-row count is not returned, so an update
   * for an id with no row completes silently.
   */
  @Override
  public void update(UserExtra userExtra) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserExtra.handle(userExtra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
