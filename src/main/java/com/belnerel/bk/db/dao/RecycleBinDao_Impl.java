/*
 * Stores and reads rows of the bk_recycle_bin table through a RoomDatabase. Whole RecycleBin
 * objects are written through the insertion and update adapters built in the constructor, while
 * the other methods build their own SQL against the same table. Writes run synchronously on the
 * calling thread, each inside its own transaction. Reads return an RxJava Single whose query runs
 * only when it is subscribed. No row is ever removed here: deleteRecycleBinData sets operator_type
 * to 2, and every read filters on operator_type = 0, so marked rows drop out of all reads.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;


import com.belnerel.bk.db.table.RecycleBin;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class RecycleBinDao_Impl extends RecycleBinDao {
  private final RoomDatabase __db;

  /**
   * Binds the nine columns in the order they are listed in its INSERT. Because of OR ABORT, a
   * constraint conflict makes the insert throw instead of replacing or skipping the existing row.
   */
  private final EntityInsertionAdapter<RecycleBin> __insertionAdapterOfRecycleBin;

  /**
   * Overwrites every column of the row whose recycle_bin_id equals the entity's own id. Column 1
   * and the WHERE key come from the same getter, so this adapter can never change a row's id.
   */
  private final EntityDeletionOrUpdateAdapter<RecycleBin> __updateAdapterOfRecycleBin;

  public RecycleBinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecycleBin = new EntityInsertionAdapter<RecycleBin>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match bind indexes 1 to 9 below. Reordering one without the
        // other puts values into the wrong columns.
        return "INSERT OR ABORT INTO `bk_recycle_bin` (`recycle_bin_id`,`type`,`type_id`,`group_id`,`user_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecycleBin value) {
        // Each nullable String field binds SQL NULL explicitly. Type, version and operator_type
        // have no null check and always bind as integers.
        if (value.getRecycleBinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecycleBinId());
        }
        stmt.bindLong(2, value.getType());
        if (value.getTypeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTypeId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdateTime());
        }
        stmt.bindLong(8, value.getVersion());
        stmt.bindLong(9, value.getOperatorType());
      }
    };
    this.__updateAdapterOfRecycleBin = new EntityDeletionOrUpdateAdapter<RecycleBin>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_recycle_bin` SET `recycle_bin_id` = ?,`type` = ?,`type_id` = ?,`group_id` = ?,`user_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `recycle_bin_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecycleBin value) {
        if (value.getRecycleBinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecycleBinId());
        }
        stmt.bindLong(2, value.getType());
        if (value.getTypeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTypeId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdateTime());
        }
        stmt.bindLong(8, value.getVersion());
        stmt.bindLong(9, value.getOperatorType());
        // The tenth placeholder is the WHERE key. A null id binds NULL here, and since
        // `recycle_bin_id = NULL` is never true in SQL, such an update changes no row and raises
        // no error.
        if (value.getRecycleBinId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRecycleBinId());
        }
      }
    };
  }

  @Override
  public void insert(final RecycleBin entity) {
    // Throws if called from inside a suspending transaction. The insert is kept only if the
    // adapter returns normally; if it throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecycleBin.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecycleBin entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once. An entity whose id matches no row leaves the table unchanged without
      // any error.
      __updateAdapterOfRecycleBin.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<RecycleBin> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the update to each entity in list order. All of them share one transaction, so an
      // exception on any entity also rolls back the ones before it.
      __updateAdapterOfRecycleBin.handleMultiple(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Marks rows as deleted instead of removing them. It sets operator_type to 2 and overwrites
   * update_time and version, which hides the rows from every read below, since those reads require
   * operator_type = 0.
   */
  @Override
  public void deleteRecycleBinData(final List<String> recycleBinIds, final String date,
      final long version) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("update bk_recycle_bin set update_time =");
    _stringBuilder.append("?");
    _stringBuilder.append(",version = ");
    _stringBuilder.append("?");
    _stringBuilder.append(",operator_type = 2 where recycle_bin_id in (");
    final int _inputSize = recycleBinIds.size();
    // Adds one placeholder per id; for example, three ids give `in (?,?,?)`. The id parameters
    // therefore start at index 3, after date at 1 and version at 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    String _sql = _stringBuilder.toString();
    SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, version);
    _argIndex = 3;
    // Ids bind at 3, 4, 5 and onward in list order. A null id binds NULL, which matches no row in
    // an IN list.
    for (String _item : recycleBinIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is bound before the transaction opens and only executed inside it, so every
    // listed row is updated together or not at all.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<String>> getAllRecycleBin(final String groupId) {
    // Selects only the ids of live rows (operator_type 0) in the group. A null groupId binds NULL,
    // and because `group_id = NULL` is never true, the result is an empty list.
    final String _sql = "select recycle_bin_id from bk_recycle_bin where group_id =? and operator_type = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The callable runs its query on every subscription, so the bound statement must outlive the
    // first run. It is released only when the callable is finalized.
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count. With no matching rows the Single still emits an
          // empty list, not null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Index 0 is safe because recycle_bin_id is the only selected column.
            _item = _cursor.getString(0);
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
  public Single<List<RecycleBin>> getRecycleBinById(final List<String> recycleBinId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from bk_recycle_bin where recycle_bin_id in (");
    final int _inputSize = recycleBinId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and operator_type = 0");
    final String _sql = _stringBuilder.toString();
    // The statement needs exactly one argument per id; for example, two ids give an argument count
    // of 2, bound at indexes 1 and 2.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : recycleBinId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<List<RecycleBin>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RecycleBin> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because `select *` does not fix their positions. If a column
          // is missing, getColumnIndexOrThrow throws and the Single emits that error.
          final int _cursorIndexOfRecycleBinId = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // Sized from the cursor's row count, so an empty match still yields an empty list.
          final List<RecycleBin> _result = new ArrayList<RecycleBin>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecycleBin _item_1;
            final String _tmpRecycleBinId;
            _tmpRecycleBinId = _cursor.getString(_cursorIndexOfRecycleBinId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            // The constructor arguments follow the table's column order. Version is read as a
            // long, while type and operator_type are read as ints.
            _item_1 = new RecycleBin(_tmpRecycleBinId,_tmpType,_tmpTypeId,_tmpGroupId,_tmpUserId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a column throws partway through
          // the rows.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<RecycleBin>> getRecycleBinData(final String groupId) {
    final String _sql = "select * from bk_recycle_bin where group_id = ? and operator_type = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    return RxRoom.createSingle(new Callable<List<RecycleBin>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RecycleBin> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecycleBinId = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<RecycleBin> _result = new ArrayList<RecycleBin>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecycleBin _item;
            final String _tmpRecycleBinId;
            _tmpRecycleBinId = _cursor.getString(_cursorIndexOfRecycleBinId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _item = new RecycleBin(_tmpRecycleBinId,_tmpType,_tmpTypeId,_tmpGroupId,_tmpUserId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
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
  public Single<List<RecycleBin>> getRecycleBinTypeData(final String groupId, final int type) {
    final String _sql = "select * from bk_recycle_bin where group_id = ? and type = ? and operator_type = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    return RxRoom.createSingle(new Callable<List<RecycleBin>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RecycleBin> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecycleBinId = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<RecycleBin> _result = new ArrayList<RecycleBin>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecycleBin _item;
            final String _tmpRecycleBinId;
            _tmpRecycleBinId = _cursor.getString(_cursorIndexOfRecycleBinId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _item = new RecycleBin(_tmpRecycleBinId,_tmpType,_tmpTypeId,_tmpGroupId,_tmpUserId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is freed even if building a RecycleBin throws. The
          // statement itself stays bound for later subscriptions.
          _cursor.close();
        }
      }
    });
  }
}
