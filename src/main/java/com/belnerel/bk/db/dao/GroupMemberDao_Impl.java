/*
 * Maps GroupMember objects to and from the bk_group_member table through a RoomDatabase. The
 * constructor prepares an insert adapter and an update adapter, and insert and update each wrap
 * their adapter call in a transaction. The two queries look up rows by member_id and skip rows
 * whose operator_type is 2. getUserGroupIds returns only group ids on the calling thread, whereas
 * getUserGroups returns whole GroupMember objects through an RxJava Single that runs the query
 * only when subscribed.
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


import com.belnerel.bk.db.table.GroupMember;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GroupMemberDao_Impl extends GroupMemberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupMember> __insertionAdapterOfGroupMember;

  private final EntityDeletionOrUpdateAdapter<GroupMember> __updateAdapterOfGroupMember;

  public GroupMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMember = new EntityInsertionAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders follow the column order. A constraint conflict aborts the statement
        // and makes insert throw.
        return "INSERT OR ABORT INTO `bk_group_member` (`group_id`,`member_id`,`member_icon`,`member_name`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        // Each String field that is null binds as SQL NULL. Positions 1 to 6 are group_id,
        // member_id, member_icon, member_name, add_time and update_time, followed by version and
        // operator_type as longs.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getMemberId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMemberId());
        }
        if (value.getMemberIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMemberIcon());
        }
        if (value.getMemberName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMemberName());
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
      }
    };
    this.__updateAdapterOfGroupMember = new EntityDeletionOrUpdateAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_group_member` SET `group_id` = ?,`member_id` = ?,`member_icon` = ?,`member_name` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getMemberId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMemberId());
        }
        if (value.getMemberIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMemberIcon());
        }
        if (value.getMemberName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMemberName());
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
        // Position 9 is the WHERE placeholder and repeats groupId, read from the same getter as
        // position 1.
        if (value.getGroupId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGroupId());
        }
      }
    };
  }

  @Override
  public void insert(final GroupMember groupMember) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict makes insert throw before setTransactionSuccessful, so endTransaction rolls the
      // transaction back.
      __insertionAdapterOfGroupMember.insert(groupMember);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GroupMember groupMember) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows from handle is discarded, so a group_id with no matching row is
      // a silent no-op.
      __updateAdapterOfGroupMember.handle(groupMember);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getUserGroupIds(final String userId) {
    // Only one column is selected, so the loop below reads it at index 0 rather than looking it up
    // by name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select group_id from bk_group_member where member_id = ? and operator_type != 2", 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count. An unknown member, or one whose rows all have
      // operator_type 2, gives an empty list rather than null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before _statement.release() runs, on every path including exceptions.
      _statement.release();
    }
  }

  @Override
  public Single<List<GroupMember>> getUserGroups(final String userId) {
    // Same filter as getUserGroupIds, but whole rows are returned. The argument is bound here,
    // while the query itself waits for a subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_group_member where member_id = ? and operator_type != 2", 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    return RxRoom.createSingle(new Callable<List<GroupMember>>() {
      @Override
      public List<GroupMember> call() throws Exception {
        // Runs on each subscription, on the thread the subscriber arranges, with no transaction
        // check.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfMemberIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "member_icon");
          final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // Each row becomes one GroupMember in cursor order. The SQL has no ORDER BY, so the
          // order is whatever SQLite returns.
          final List<GroupMember> _result = new ArrayList<GroupMember>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMember _item;
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            final String _tmpMemberIcon;
            _tmpMemberIcon = _cursor.getString(_cursorIndexOfMemberIcon);
            final String _tmpMemberName;
            _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _item = new GroupMember(_tmpGroupId,_tmpMemberId,_tmpMemberIcon,_tmpMemberName,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement stays unreleased so a later subscription can run it again; finalize
          // releases it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the statement back to the pool only when this Callable is garbage-collected.
        _statement.release();
      }
    });
  }
}
