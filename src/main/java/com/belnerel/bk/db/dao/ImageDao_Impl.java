/*
 * Implements image-record storage on top of Room for the bk_image table: it inserts, updates,
 * marks as deleted and reads rows, converting each to and from Image. Writes use adapters and
 * shared statements built once in the constructor, and each write runs in its own transaction that
 * commits only if the statement returns without throwing. Deleting never removes a row; it sets
 * operator_type to 2 and stamps update_time and version, and every select here skips rows whose
 * operator_type is 2. One read is returned as a deferred RxJava Single, and the others run at once
 * on the caller's thread.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;


import com.belnerel.bk.db.table.Image;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ImageDao_Impl extends ImageDao {
  /**
   * Database handle shared by every adapter, statement and query below; it supplies the
   * transactions and runs the cursors.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for single and list inserts; it compiles its INSERT statement through
   * the database it was given.
   */
  private final EntityInsertionAdapter<Image> __insertionAdapterOfImage;

  private final EntityDeletionOrUpdateAdapter<Image> __updateAdapterOfImage;

  /**
   * Shared compiled statement: each caller must acquire it, bind it and release it in a finally
   * block, or later callers cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteImageByForeignId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteImageByName;

  /**
   * All four write helpers are built here against the same database, so they share its connection
   * and transactions.
   */
  public ImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImage = new EntityInsertionAdapter<Image>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Image value) {
        if (value.getImageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImageName());
        }
        if (value.getForeignId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getForeignId());
        }
        // Upload state, version and operator type are bound as numbers with no null check, while
        // every other field binds NULL when absent.
        stmt.bindLong(3, value.getUploadState());
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupId());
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

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw; the enclosing insert method then skips
        // setTransactionSuccessful, so the whole insert, including every row of a list, is rolled
        // back.
        return "INSERT OR ABORT INTO `bk_image` (`image_name`,`foreign_id`,`upload_state`,`user_id`,`group_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfImage = new EntityDeletionOrUpdateAdapter<Image>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Image value) {
        if (value.getImageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImageName());
        }
        if (value.getForeignId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getForeignId());
        }
        stmt.bindLong(3, value.getUploadState());
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupId());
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
        // The same name is bound as the new value and as the match key, so an update never renames
        // a row; if no row has that name, nothing changes and no error is raised.
        if (value.getImageName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageName());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_image` SET `image_name` = ?,`foreign_id` = ?,`upload_state` = ?,`user_id` = ?,`group_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `image_name` = ?";
      }
    };
    this.__preparedStmtOfDeleteImageByForeignId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A soft delete: the row stays and is only marked with operator_type 2. The != 2 guard
        // keeps already deleted rows from getting a fresh update_time and version.
        final String _query = "update bk_image set update_time =?,version = ?,operator_type = 2 where foreign_id =? and operator_type !=2";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteImageByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update bk_image set update_time =?,version = ?,operator_type = 2 where image_name =? and operator_type !=2";
        return _query;
      }
    };
  }

  /**
   * Wraps the insert in a transaction that commits only when the adapter returns; on an exception
   * endTransaction rolls it back.
   */
  @Override
  public void insert(Image image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfImage.insert(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The list is written in one transaction, so either all rows are stored or none are.
   */
  @Override
  public void insert(List<Image> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfImage.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The count of matched rows from handle is dropped, so callers cannot tell whether a row with
   * that name existed.
   */
  @Override
  public void update(Image image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Nothing runs until the Single is subscribed; the query then runs in the callable and emits
   * every live row for the foreign id. A null id binds NULL, and because foreign_id = NULL is
   * never true in SQL, the result is an empty list.
   */
  @Override
  public Single<List<Image>> getImageByForeignId(String id) {
    final String _sql = "select * from bk_image where foreign_id = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createSingle(new Callable<List<Image>>() {
      @Override
      public List<Image> call() throws Exception {
        // Passing false returns the cursor without copying it, so it must be closed in the finally
        // below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, not position, so the mapping still works if the table's
          // column order changes; a missing column throws here.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
          final int _cursorIndexOfFId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreign_id");
          final int _cursorIndexOfUS = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupID = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOptType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // The row count is used as the list capacity; with no matching rows the loop never runs
          // and an empty list is emitted.
          final List<Image> _result = new ArrayList<Image>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Image _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpFId;
            _tmpFId = _cursor.getString(_cursorIndexOfFId);
            final int _tmpUS;
            _tmpUS = _cursor.getInt(_cursorIndexOfUS);
            final String _tmpUserID;
            _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            final String _tmpGroupID;
            _tmpGroupID = _cursor.getString(_cursorIndexOfGroupID);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVer;
            _tmpVer = _cursor.getLong(_cursorIndexOfVer);
            final int _tmpOptType;
            _tmpOptType = _cursor.getInt(_cursorIndexOfOptType);
            // The constructor argument order must match Image's constructor: name, foreign id,
            // upload state, user id, group id, add time, update time, version, operator type.
            _item = new Image(_tmpName,_tmpFId,_tmpUS,_tmpUserID,_tmpGroupID,_tmpAddTime,_tmpUpdateTime,_tmpVer,_tmpOptType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is released only when this callable is garbage-collected, so each
      // subscription to the same Single reruns the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int deleteImageByForeignId(String id, String updateTime, long version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageByForeignId.acquire();
    // Placeholders are filled in the order they appear in the SQL: update time, version, then the
    // foreign id in the WHERE clause.
    int _argIndex = 1;
    if (updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, version);
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement is released only after the transaction ends, whether it committed or
      // failed.
      __preparedStmtOfDeleteImageByForeignId.release(_stmt);
    }
  }

  /**
   * Same soft delete as the foreign-id variant but matched on image_name; it returns 0 if the name
   * is absent or already marked deleted.
   */
  @Override
  public int deleteImageByName(String name, String updateTime, long version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageByName.acquire();
    int _argIndex = 1;
    if (updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, version);
    _argIndex = 3;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteImageByName.release(_stmt);
    }
  }

  @Override
  public List<Image> queryUploadImage(String userID, String groupID) {
    final String _sql = "select * from bk_image where user_id = ? and group_id = ? and operator_type != 2 and upload_state = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    _argIndex = 2;
    if (groupID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
      final int _cursorIndexOfFId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreign_id");
      final int _cursorIndexOfUS = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupID = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOptType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final List<Image> _result = new ArrayList<Image>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Image _item_1;
        final String _tmpName_1;
        _tmpName_1 = _cursor.getString(_cursorIndexOfName);
        final String _tmpFId_1;
        _tmpFId_1 = _cursor.getString(_cursorIndexOfFId);
        final int _tmpUS_1;
        _tmpUS_1 = _cursor.getInt(_cursorIndexOfUS);
        final String _tmpUserID_1;
        _tmpUserID_1 = _cursor.getString(_cursorIndexOfUserID);
        final String _tmpGroupID_1;
        _tmpGroupID_1 = _cursor.getString(_cursorIndexOfGroupID);
        final String _tmpAddTime_1;
        _tmpAddTime_1 = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime_1;
        _tmpUpdateTime_1 = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVer_1;
        _tmpVer_1 = _cursor.getLong(_cursorIndexOfVer);
        final int _tmpOptType_1;
        _tmpOptType_1 = _cursor.getInt(_cursorIndexOfOptType);
        _item_1 = new Image(_tmpName_1,_tmpFId_1,_tmpUS_1,_tmpUserID_1,_tmpGroupID_1,_tmpAddTime_1,_tmpUpdateTime_1,_tmpVer_1,_tmpOptType_1);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is released right after reading, unlike the deferred query above, since the
      // cursor has already been read in full.
      _statement.release();
    }
  }

  /**
   * Returns the first live row with this name, or null if there is none; if several live rows
   * share the name, only the first row the cursor returns is used.
   */
  @Override
  public Image queryImageByName(String name) {
    final String _sql = "select * from bk_image where image_name = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
      final int _cursorIndexOfFId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreign_id");
      final int _cursorIndexOfUS = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupID = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOptType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final Image _result;
      // moveToFirst returns false on an empty result, which makes the method return null instead
      // of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpName_1;
        _tmpName_1 = _cursor.getString(_cursorIndexOfName);
        final String _tmpFId_1;
        _tmpFId_1 = _cursor.getString(_cursorIndexOfFId);
        final int _tmpUS_1;
        _tmpUS_1 = _cursor.getInt(_cursorIndexOfUS);
        final String _tmpUserID_1;
        _tmpUserID_1 = _cursor.getString(_cursorIndexOfUserID);
        final String _tmpGroupID_1;
        _tmpGroupID_1 = _cursor.getString(_cursorIndexOfGroupID);
        final String _tmpAddTime_1;
        _tmpAddTime_1 = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime_1;
        _tmpUpdateTime_1 = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVer_1;
        _tmpVer_1 = _cursor.getLong(_cursorIndexOfVer);
        final int _tmpOptType_1;
        _tmpOptType_1 = _cursor.getInt(_cursorIndexOfOptType);
        _result = new Image(_tmpName_1,_tmpFId_1,_tmpUS_1,_tmpUserID_1,_tmpGroupID_1,_tmpAddTime_1,_tmpUpdateTime_1,_tmpVer_1,_tmpOptType_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
