/*
 * Room implementation of BookSetDao over bk_book_set. Writes go through two entity adapters and
 * one shared restore statement, all built once in the constructor and reused for every call. Each
 * write runs in its own transaction, which commits only when the statement finishes without
 * throwing. Reads bind their arguments into a pooled RoomSQLiteQuery and map each cursor row to a
 * BookSet. Blocking reads release the query in finally, while Single reads defer the cursor work
 * to subscription and release the query only when the Callable is finalized.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnerel.bk.db.table.BookSet;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * BookSetDao over bk_book_set, in the form of the other DAOs: a deleted set keeps its row with
 * operator_type 2, and every read but queryDeleteBookSetById leaves such rows out.
 */
@SuppressWarnings("unchecked")
public final class BookSetDao_Impl extends BookSetDao {
  /**
   * Every query, transaction and adapter in this class runs against this database.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it binds all eight columns from a BookSet.
   */
  private final EntityInsertionAdapter<BookSet> __insertionAdapterOfBookSet;

  /**
   * Reused for every update; it rewrites all eight columns of the row matched by book_set_id.
   */
  private final EntityDeletionOrUpdateAdapter<BookSet> __updateAdapterOfBookSet;

  /**
   * One statement shared across restore calls: acquire hands out the cached statement when it is
   * free, and release gives it back for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfRestore;

  public BookSetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookSet = new EntityInsertionAdapter<BookSet>(__db) {
      @Override
      public String createQuery() {
        // The update adapter matches on book_set_id, which marks it as the key. OR ABORT therefore
        // makes inserting an id that already exists throw a constraint error, and the surrounding
        // insert then rolls back.
        return "INSERT OR ABORT INTO `bk_book_set` (`book_set_id`,`name`,`user_id`,`group_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSet value) {
        // Placeholder positions follow the column list in createQuery, so the two must change
        // together. A null string field binds SQL NULL rather than failing.
        if (value.getBookSetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBookSetId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdateTime());
        }
        // version and operatorType are primitives, so they always bind as numbers and never as
        // NULL.
        stmt.bindLong(7, value.getVersion());
        stmt.bindLong(8, value.getOperatorType());
      }
    };
    this.__updateAdapterOfBookSet = new EntityDeletionOrUpdateAdapter<BookSet>(__db) {
      @Override
      public String createQuery() {
        // The row's own bookSetId fills both the SET and the WHERE, so an update can never move a
        // row to a new id. A BookSet whose id matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `bk_book_set` SET `book_set_id` = ?,`name` = ?,`user_id` = ?,`group_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `book_set_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSet value) {
        if (value.getBookSetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBookSetId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdateTime());
        }
        stmt.bindLong(7, value.getVersion());
        stmt.bindLong(8, value.getOperatorType());
        // Position 9 is the WHERE key, bound from the same getter as position 1.
        if (value.getBookSetId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookSetId());
        }
      }
    };
    this.__preparedStmtOfRestore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only deleted rows (operator_type 2) whose update_time equals the given delete time come
        // back. Every set removed in one pass and stamped with the same time is therefore restored
        // together within the group.
        final String _query = "update bk_book_set set operator_type = 1, version = ?,update_time = ? where operator_type = 2 and update_time =? and group_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BookSet bookSet) {
    // Fails fast when a suspending Room transaction is open, since this call uses the blocking
    // API.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookSet.insert(bookSet);
      // Success is marked last, so an exception from insert skips it and endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BookSet bookSet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity and returns the changed-row count, which is
      // dropped here.
      __updateAdapterOfBookSet.handle(bookSet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<BookSet>> queryAllBookSet(final String groupId) {
    // Returns the live sets of one group, oldest add_time first; add_time is a string, so it is
    // compared as text.
    final String _sql = "select * from bk_book_set where group_id = ? and operator_type != 2 order by add_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, and group_id = NULL is never true in SQL, so the result is then
    // an empty list.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The query runs only when the Single is subscribed, on the subscriber's thread. The statement
    // stays bound, so each subscription reruns it.
    return RxRoom.createSingle(new Callable<List<BookSet>>() {
      @Override
      public List<BookSet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so column order in the table does
          // not matter; a missing column throws.
          final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // Sized to the row count so the list does not grow while it fills.
          final List<BookSet> _result = new ArrayList<BookSet>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookSet _item;
            // Arguments go to BookSet's constructor by position, in its declared order from
            // bookSetId to operatorType.
            _item = new BookSet(_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query outlives each call because the Single may be subscribed again. It goes
      // back to the pool only when this Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public BookSet querySameNameBookSet(final String groupId, final String name, final String bookSetId) {
    // Finds another live set in the group with this name. Excluding bookSetId lets a set keep its
    // own name when edited. A null in any argument makes that comparison unknown, so nothing
    // matches and null comes back.
    final String _sql = "select * from bk_book_set where group_id = ? and name = ? and book_set_id != ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (bookSetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookSetId);
    }
    __db.assertNotSuspendingTransaction();
    // This is a blocking read on the calling thread. The cursor and the pooled query are both
    // freed in finally, even when mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final BookSet _result;
      // Only the first row is read; with no match the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new BookSet(_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<BookSet> queryForBookSetId(final String bookSetId) {
    // A row marked deleted counts as missing here.
    final String _sql = "select * from bk_book_set where book_set_id = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookSetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookSetId);
    }
    return RxRoom.createSingle(new Callable<BookSet>() {
      @Override
      public BookSet call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final BookSet _result;
          if(_cursor.moveToFirst()) {
            _result = new BookSet(_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
          } else {
            _result = null;
          }
          // An absent or deleted set ends the Single with EmptyResultSetException, because a
          // Single cannot emit null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public BookSet queryDeleteBookSetById(final String bookSetId) {
    // A live or unknown id gives null, so a non-null result means the set is soft-deleted.
    final String _sql = "select * from bk_book_set where book_set_id = ? and operator_type = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookSetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookSetId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final BookSet _result;
      if(_cursor.moveToFirst()) {
        _result = new BookSet(_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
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
   * Same order as the other restores: the new update_time, the new version, the update_time the
   * deleted rows hold, and the group.
   */
  @Override
  public void restore(final String updateTime, final long newVersion, final String deleteTime,
      final String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRestore.acquire();
    int _argIndex = 1;
    // The SQL sets version before update_time, so newVersion takes slot 1 and updateTime takes
    // slot 2, even though the parameters arrive in the other order.
    _stmt.bindLong(_argIndex, newVersion);
    _argIndex = 2;
    if (updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    _argIndex = 3;
    // A null deleteTime binds NULL, and update_time = NULL matches no row, so the call then
    // restores nothing.
    if (deleteTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deleteTime);
    }
    _argIndex = 4;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // The count of restored rows from executeUpdateDelete is not passed on, so zero matches
      // looks the same as success to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the statement back even when the update throws, so the next
      // restore can reuse it.
      __preparedStmtOfRestore.release(_stmt);
    }
  }
}
