/*
 * Stores and reads bill-type rows in the bk_bill_type table through Room. Writes go through three
 * statement objects built once in the constructor. Each read builds a RoomSQLiteQuery per call,
 * binds its arguments, maps every cursor row into a BillType from its 13 columns, and releases the
 * query afterwards. deleteById rewrites update_time, version and operator_type instead of deleting
 * the row, and every filtered read except queryForBtId skips rows whose operator_type is 2. Most
 * methods run on the calling thread, while queryForBtId and getBookBtList defer their query until
 * the returned Single is subscribed, and each write runs inside its own transaction so a failure
 * leaves no partial change.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;


import com.belnerel.bk.db.table.BillType;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BillTypeDao_Impl extends BillTypeDao {
  /**
   * The database that every statement and query runs against; it also supplies the transaction
   * calls and the thread check made before each operation.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; binds a BillType's 13 fields to the INSERT placeholders in the same
   * order as the column list.
   */
  private final EntityInsertionAdapter<BillType> __insertionAdapterOfBillType;

  /**
   * Reused for every update; binds the 13 fields as SET values plus a 14th placeholder holding the
   * bill_id that selects the row to change.
   */
  private final EntityDeletionOrUpdateAdapter<BillType> __updateAdapterOfBillType;

  /**
   * Holder for deleteById's statement; each use must acquire a statement and release it back
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Only connects the three statement holders to the database; no statement is executed here.
   */
  public BillTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBillType = new EntityInsertionAdapter<BillType>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, a constraint conflict makes the statement fail with an exception
        // instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `bk_bill_type` (`bill_id`,`name`,`icon`,`color`,`type`,`order_num`,`group_id`,`user_id`,`book_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BillType value) {
        // Placeholder positions 1 to 13 must follow the column order in the INSERT text. Nullable
        // strings bind NULL when absent, while type, order_num, version and operator_type are
        // bound with bindLong without a null check.
        if (value.getBillId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBillId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getOrderNum());
        if (value.getGroupId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroupId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdateTime());
        }
        stmt.bindLong(12, value.getVersion());
        stmt.bindLong(13, value.getOperatorType());
      }
    };
    this.__updateAdapterOfBillType = new EntityDeletionOrUpdateAdapter<BillType>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its current bill_id, and the same value is written back as the first
        // SET value, so this statement never changes a row's bill_id. An object with no matching
        // row updates nothing and raises no error.
        return "UPDATE OR ABORT `bk_bill_type` SET `bill_id` = ?,`name` = ?,`icon` = ?,`color` = ?,`type` = ?,`order_num` = ?,`group_id` = ?,`user_id` = ?,`book_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `bill_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BillType value) {
        if (value.getBillId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBillId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getOrderNum());
        if (value.getGroupId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroupId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdateTime());
        }
        stmt.bindLong(12, value.getVersion());
        stmt.bindLong(13, value.getOperatorType());
        // Binds the WHERE key last; with a null bill_id the comparison bill_id = NULL is never
        // true in SQL, so no row is updated.
        if (value.getBillId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBillId());
        }
      }
    };
    // Only the SQL text is defined here; deleteById binds the three values each time it acquires
    // the statement.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks a row instead of removing it: operator_type is set to the literal 2, which the
        // filtered queries exclude, and update_time and version come from the caller. The row can
        // still be read through queryForBtId.
        final String _query = "update bk_bill_type set update_time = ?,version = ?,operator_type = 2 where bill_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BillType type) {
    // Room's check against running inside a suspending transaction comes first. The insert then
    // runs in a transaction, so an exception from the adapter skips setTransactionSuccessful and
    // endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBillType.insert(type);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BillType type) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one object and returns the number of rows changed; that
      // count is discarded, so callers can't tell whether any row matched.
      __updateAdapterOfBillType.handle(type);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String billId, final String updateTime, final long version) {
    // All values are bound before the transaction starts. The finally block ends the transaction
    // and then releases the statement, so a later call can acquire it again even when
    // executeUpdateDelete throws.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    if (updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    _argIndex = 2;
    // The version is stored exactly as passed; this method neither reads nor increments the stored
    // value.
    _stmt.bindLong(_argIndex, version);
    _argIndex = 3;
    // A null billId binds NULL, which matches no row, so the call then changes nothing.
    if (billId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, billId);
    }
    __db.beginTransaction();
    try {
      // The returned count of changed rows is ignored, so an unknown id is not reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Single<BillType> queryForBtId(final String billId) {
    // This lookup has no operator_type filter, unlike the other reads, so it also returns rows
    // that deleteById has marked.
    final String _sql = "select * from bk_bill_type where bill_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (billId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, billId);
    }
    // The query runs inside call() once per subscription, not when this method returns. Because
    // every subscription reuses the same bound statement, it is released only in finalize, when
    // the Callable is garbage collected, instead of after each run.
    return RxRoom.createSingle(new Callable<BillType>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public BillType call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final BillType _result;
          // Only the first row is read; any further rows with the same bill_id are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpOrderNum;
            _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _result = new BillType(_tmpBillId,_tmpName,_tmpIcon,_tmpColor,_tmpType,_tmpOrderNum,_tmpGroupId,_tmpUserId,_tmpBookId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
          } else {
            _result = null;
          }
          // A missing row becomes an EmptyResultSetException delivered as the Single's error,
          // because a Single cannot emit null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public BillType getBtByName(final String userId, final String billId, final String bookId,
      final int type, final String name) {
    // The userId argument is compared with the group_id column. The row whose bill_id equals
    // billId is left out, as are rows whose operator_type is 2. A NULL comparison is never true,
    // so a null for any argument gives no match. For example, group g, bill b1, book k, type 1 and
    // name Food return the first row in group g and book k with type 1, named Food, whose bill_id
    // is not b1.
    final String _sql = "select * from bk_bill_type where group_id = ? and bill_id != ? and book_id = ? and type = ? and name = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (billId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, billId);
    }
    _argIndex = 3;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, type);
    _argIndex = 5;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Like the other methods that return a plain value, this runs the query on the calling thread
    // before returning.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final BillType _result;
      // When several rows match, only the first in the cursor's order is returned, and no ORDER BY
      // decides which one comes first. An empty result returns null without throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpBillId;
        _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result = new BillType(_tmpBillId,_tmpName,_tmpIcon,_tmpColor,_tmpType,_tmpOrderNum,_tmpGroupId,_tmpUserId,_tmpBookId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after the cursor closes, because this method runs its
      // query only once.
      _statement.release();
    }
  }

  @Override
  public Single<List<BillType>> getBookBtList(final String userId, final String bookId,
      final int type) {
    // Returns one group's and book's rows of the given type, sorted by order_num ascending and
    // skipping operator_type 2; here too userId is matched against group_id. No match gives an
    // empty list rather than an error.
    final String _sql = "select * from bk_bill_type where group_id = ? and book_id = ? and type = ? and operator_type != 2 order by order_num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    // As in queryForBtId, the query runs on each subscription, and the statement is released only
    // when the Callable is finalized.
    return RxRoom.createSingle(new Callable<List<BillType>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<BillType> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // The capacity comes from the cursor's row count, so the list does not resize while rows
          // are copied.
          final List<BillType> _result = new ArrayList<BillType>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BillType _item;
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpOrderNum;
            _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _item = new BillType(_tmpBillId,_tmpName,_tmpIcon,_tmpColor,_tmpType,_tmpOrderNum,_tmpGroupId,_tmpUserId,_tmpBookId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<BillType> getBookBtIgnoreTypeList(final String userId, final String bookId) {
    // Uses the same filter and ordering as getBookBtList but drops the type condition, and runs
    // synchronously on the calling thread.
    final String _sql = "select * from bk_bill_type where group_id = ? and book_id = ? and operator_type != 2 order by order_num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final List<BillType> _result = new ArrayList<BillType>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BillType _item;
        final String _tmpBillId;
        _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _item = new BillType(_tmpBillId,_tmpName,_tmpIcon,_tmpColor,_tmpType,_tmpOrderNum,_tmpGroupId,_tmpUserId,_tmpBookId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getBillIdsInBooksWithName(final List<String> bookIds, final String name) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select bill_id from bk_bill_type where book_id in (");
    // bookIds must not be null, because size() is called before any check. With n ids the builder
    // emits n placeholders; for two ids the SQL becomes book_id in (?,?) and name = ? and
    // operator_type != 2, which takes 3 arguments.
    final int _inputSize = bookIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and name = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and operator_type != 2");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids bind to positions 1 to n in list order. A null element binds NULL and matches no row,
    // and a duplicate id only repeats a placeholder without repeating result rows.
    for (String _item : bookIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // name always takes the last position, n + 1; with two ids that is position 3.
    _argIndex = 1 + _inputSize;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        // Only one column is selected, so index 0 holds bill_id. The list keeps the order in which
        // SQLite returns rows, since the query has no ORDER BY.
        _item_1 = _cursor.getString(0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMaxOrder(final String userId, final String bookId) {
    // userId is matched against group_id. max() over zero matching rows still returns one row
    // holding NULL, so moveToFirst succeeds and the result comes from getInt on that NULL. The
    // else branch returning 0 runs only when the cursor has no row at all.
    final String _sql = "select max(order_num) from bk_bill_type where group_id = ? and book_id = ?  and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * All elements are inserted in one transaction. If any element fails the INSERT OR ABORT, the
   * exception skips setTransactionSuccessful and endTransaction rolls back the elements already
   * inserted. An empty list inserts nothing and commits.
   */
  @Override
  public void insert(final List<BillType> typeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBillType.insert(typeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<BillType> typeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element inside the single transaction. Elements
      // with no matching bill_id are skipped silently, while an exception on any element rolls
      // back the whole batch.
      __updateAdapterOfBillType.handleMultiple(typeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
