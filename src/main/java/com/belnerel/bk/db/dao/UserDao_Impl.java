/*
 * Reads and writes rows of the bk_user table as User objects through Room, holding one
 * RoomDatabase and two statement adapters that the constructor builds once. The insert and update
 * methods each wrap a single adapter call in a transaction of their own. The two lookups build a
 * pooled query, copy the first matching row onto a new User through its setters, and return null
 * when nothing matches. Both lookups skip rows whose operator_type is 2. Every adapter and query
 * binds values by position, so the column list in each SQL string and the order of the bind calls
 * must stay in step.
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


import com.belnerel.bk.db.table.User;

public final class UserDao_Impl extends UserDao {
  /**
   * Database handle shared by both adapters and by every query and transaction here; it is final,
   * so the adapters and the methods always work against the same database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and how a User is bound to it; Room's shared statement lets the prepared
   * statement be reused across calls to insert.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Holds the UPDATE keyed on user_id and its binding; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  /**
   * Both adapters are created against the same database, so the statements they prepare run inside
   * the transactions that insert and update open on it.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      // Thirteen columns take thirteen placeholders in the same order as the bind calls below. OR
      // ABORT makes a constraint conflict abort just this statement and throw, and the transaction
      // in insert then ends without a commit.
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bk_user` (`user_id`,`nickname`,`mobile`,`gender`,`icon`,`location`,`birthday`,`register_type`,`user_type`,`add_time`,`update_time`,`operator_type`,`user_is_visitor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 13 in the column order of the query above; for example,
      // register_type goes to 8 and operator_type to 12. Each String field is null-checked, so a
      // null field is stored as SQL NULL instead of being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement statement, User value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        if (value.getNickname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getNickname());
        }
        if (value.getMobile() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMobile());
        }
        if (value.getGender() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getGender());
        }
        if (value.getIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getIcon());
        }
        if (value.getLocation() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getLocation());
        }
        if (value.getBirthday() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getBirthday());
        }
        statement.bindLong(8, value.getRegisterType());
        if (value.getUserType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUserType());
        }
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
        // operator_type and user_is_visitor are bound with no null check, and these are exactly
        // the columns the two lookups filter on, so the values written here decide whether the row
        // can be found again.
        statement.bindLong(12, value.getOperatorType());
        statement.bindLong(13, value.getUserIsVisitor());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, user_id included, and finds the row by user_id, so the statement has
        // fourteen placeholders and the fourteenth is the WHERE value.
        return "UPDATE OR ABORT `bk_user` SET `user_id` = ?,`nickname` = ?,`mobile` = ?,`gender` = ?,`icon` = ?,`location` = ?,`birthday` = ?,`register_type` = ?,`user_type` = ?,`add_time` = ?,`update_time` = ?,`operator_type` = ?,`user_is_visitor` = ? WHERE `user_id` = ?";
      }

      // Binds the same thirteen SET values as the insert binding, then the entity's user_id again
      // at 14. Because the WHERE clause uses the id the entity holds now, changing userId on a
      // User before update targets the row with the new id, not the old one. A null id binds NULL,
      // and `user_id = NULL` matches no row.
      @Override
      public void bind(SupportSQLiteStatement statement, User value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        if (value.getNickname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getNickname());
        }
        if (value.getMobile() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMobile());
        }
        if (value.getGender() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getGender());
        }
        if (value.getIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getIcon());
        }
        if (value.getLocation() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getLocation());
        }
        if (value.getBirthday() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getBirthday());
        }
        statement.bindLong(8, value.getRegisterType());
        if (value.getUserType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUserType());
        }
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
        statement.bindLong(13, value.getUserIsVisitor());
        // Placeholder 14 feeds the WHERE clause and repeats the key bound at position 1, so the
        // row that is found is the one being rewritten.
        if (value.getUserId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getUserId());
        }
      }
    };
  }

  /**
   * Returns the user with this id unless its operator_type is 2, or null when there is no such
   * row. A null userId is bound as NULL, which `=` never matches, so that case also returns null.
   */
  @Override
  public User getUserById(String userId) {
    final String _sql = "select * from bk_user where user_id = ? and operator_type != 2";
    // acquire takes a pooled query object sized for one argument. The count must equal the
    // placeholders in _sql, and release in the finally block hands the object back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Throws if this thread is inside a suspending transaction, where this blocking read would run
    // apart from that transaction.
    __db.assertNotSuspendingTransaction();
    // false keeps the cursor reading live from the database instead of copying it into memory, and
    // null means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name before any row is read, so a table that lacks one
      // of these columns throws even when no row matches.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfRegisterType = CursorUtil.getColumnIndexOrThrow(_cursor, "register_type");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final int _cursorIndexOfUserIsVisitor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_is_visitor");
      final User _result;
      // Only the first row is read. With several matches the rest are ignored, and with no match
      // the result is null.
      if(_cursor.moveToFirst()) {
        // Unlike the UserExtra and UserVip reads, which pass every column to a constructor, User
        // is built empty and then filled column by column through its setters.
        _result = new User();
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _result.setMobile(_tmpMobile);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result.setIcon(_tmpIcon);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _result.setLocation(_tmpLocation);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.setBirthday(_tmpBirthday);
        final int _tmpRegisterType;
        _tmpRegisterType = _cursor.getInt(_cursorIndexOfRegisterType);
        _result.setRegisterType(_tmpRegisterType);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        _result.setAddTime(_tmpAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result.setOperatorType(_tmpOperatorType);
        final int _tmpUserIsVisitor;
        _tmpUserIsVisitor = _cursor.getInt(_cursorIndexOfUserIsVisitor);
        _result.setUserIsVisitor(_tmpUserIsVisitor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both steps run even when a column lookup throws, so neither the cursor nor the pooled
      // query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose user_is_visitor is 0 and whose operator_type is not 2, or null.
   * The query has no ORDER BY, so when several rows match, SQLite decides which one comes first.
   */
  @Override
  public User getVisitorUser() {
    final String _sql = "select * from bk_user where user_is_visitor = 0 and operator_type != 2";
    // The filter values are written into the SQL itself, so nothing is bound and the pooled query
    // is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfRegisterType = CursorUtil.getColumnIndexOrThrow(_cursor, "register_type");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final int _cursorIndexOfUserIsVisitor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_is_visitor");
      final User _result;
      // This is the same row-to-User mapping as in getUserById; a column added to the table must
      // be read in both places.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _result.setMobile(_tmpMobile);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result.setIcon(_tmpIcon);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _result.setLocation(_tmpLocation);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.setBirthday(_tmpBirthday);
        final int _tmpRegisterType;
        _tmpRegisterType = _cursor.getInt(_cursorIndexOfRegisterType);
        _result.setRegisterType(_tmpRegisterType);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        _result.setAddTime(_tmpAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result.setOperatorType(_tmpOperatorType);
        final int _tmpUserIsVisitor;
        _tmpUserIsVisitor = _cursor.getInt(_cursorIndexOfUserIsVisitor);
        _result.setUserIsVisitor(_tmpUserIsVisitor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the insert in its own transaction. setTransactionSuccessful is reached only when the
   * adapter returns, so an aborted statement ends the transaction without a commit and the
   * exception reaches the caller.
   */
  @Override
  public void insert(User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern as insert. handle reports how many rows changed, but that
   * count is not returned, so an update that matches no row completes without error.
   */
  @Override
  public void update(User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
