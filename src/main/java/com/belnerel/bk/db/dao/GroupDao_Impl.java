/*
 * Maps Group objects to and from the bk_group table through a RoomDatabase. The constructor builds
 * one insert adapter and one update adapter, and insert and update each run their adapter inside
 * its own transaction. The three queries bind a single id, find columns by name and build Group
 * objects from the seven columns, and every query leaves out rows whose operator_type is 2.
 * getGroupById and getCurrGroup run on the calling thread and return at once, while
 * getCurrUserGroups puts its query into an RxJava Single that runs only when subscribed.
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
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;


import com.belnerel.bk.db.table.Group;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GroupDao_Impl extends GroupDao {
  private final RoomDatabase __db;

  /**
   * Insert statement used by each insert call; its seven bind positions follow the column list in
   * its SQL.
   */
  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

  /**
   * Update statement whose WHERE clause matches on group_id, so update targets the row whose id
   * equals the object's current id.
   */
  private final EntityDeletionOrUpdateAdapter<Group> __updateAdapterOfGroup;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict, such as a duplicate key, fails the statement with
        // an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `bk_group` (`group_id`,`group_name`,`admin_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        // Each String field is bound as SQL NULL when it is null, because bindString does not
        // accept null; positions 1 to 5 are group_id, group_name, admin_id, add_time and
        // update_time, in that order.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupName());
        }
        if (value.getAdminId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdminId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdateTime());
        }
        // version and operator_type are bound with bindLong without any null check.
        stmt.bindLong(6, value.getVersion());
        stmt.bindLong(7, value.getOperatorType());
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_group` SET `group_id` = ?,`group_name` = ?,`admin_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupName());
        }
        if (value.getAdminId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdminId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdateTime());
        }
        stmt.bindLong(6, value.getVersion());
        stmt.bindLong(7, value.getOperatorType());
        // Position 8 fills the WHERE placeholder, so the id is bound twice: once as the new value
        // in SET and once to find the row. Both come from the same getter, so this update cannot
        // change a row's group_id.
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
      }
    };
  }

  @Override
  public void insert(final Group group) {
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped
    // and endTransaction in finally rolls the work back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict under OR ABORT throws here, so the exception reaches the caller after the
      // rollback.
      __insertionAdapterOfGroup.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Group group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one object and discards the row count, so an id with no
      // matching row changes nothing and raises no error.
      __updateAdapterOfGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Group getGroupById(final String groupId) {
    // The statement comes from a pool and holds one argument. A row with operator_type 2 is
    // filtered out, so such a group reads as absent.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_group  where group_id  = ? and operator_type != 2", 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread. The false flag skips copying the result first, and
    // null means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read; a missing column
      // makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfAdminId = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final Group _result;
      // Only the first row is read. If several rows match, the rest are ignored, and if none match
      // the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpAdminId;
        _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result = new Group(_tmpGroupId,_tmpGroupName,_tmpAdminId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.release() runs, on every path including exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Group getCurrGroup(final String groupId) {
    // Same SQL and mapping as getGroupById, so for any id both methods return the same Group, or
    // null when the id is missing or its operator_type is 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_group  where group_id  = ? and operator_type != 2", 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfAdminId = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final Group _result;
      if(_cursor.moveToFirst()) {
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpAdminId;
        _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result = new Group(_tmpGroupId,_tmpGroupName,_tmpAdminId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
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
  public Single<List<Group>> getCurrUserGroups(final String memberId) {
    // The subquery collects the group ids that the member has in bk_group_member_new, ignoring
    // membership rows with operator_type 2. The matching groups are then filtered the same way and
    // returned with add_time descending.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_group  where group_id in \n" +
            "        (select group_id from bk_group_member_new where  member_id = ? and operator_type != 2)\n" +
            "        and operator_type != 2 order by add_time desc", 1);
    if (memberId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, memberId);
    }
    // Nothing runs until the Single is subscribed, and each subscription reruns the query with the
    // argument bound above. This path makes no assertNotSuspendingTransaction check.
    return RxRoom.createSingle(new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
          final int _cursorIndexOfAdminId = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // The list is sized to the row count. No matches still yields an empty list, never null,
          // so the Single emits a value rather than an error.
          final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Group _item;
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final String _tmpAdminId;
            _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _item = new Group(_tmpGroupId,_tmpGroupName,_tmpAdminId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement must stay bound for later subscriptions,
          // so it is released in finalize instead.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once this Callable, and with it the Single that holds it,
        // is garbage-collected.
        _statement.release();
      }
    });
  }
}
