/*
 * Reads and writes member rows of the `bk_group_member_new` table through Room. Inserts and
 * updates bind a `GroupMemberNew` to a prepared statement through adapters built in the
 * constructor, and each runs inside its own transaction. The query methods bind their arguments
 * into a pooled `RoomSQLiteQuery`, read the cursor by column name, and build either full
 * `GroupMemberNew` rows or lighter `GroupMemberItem` rows. All queries except
 * `getCurrGroupMembersIgnoreDelete` skip rows whose `operator_type` is 2. Each query closes its
 * cursor and returns its statement to the pool in a `finally` block.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnerel.bk.bean.db.GroupMemberItem;
import com.belnerel.bk.db.table.GroupMemberNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete DAO for group member rows, holding one database handle and two reusable statement
 * adapters that every write method goes through.
 */
@SuppressWarnings("unchecked")
public final class GroupMemberNewDao_Impl extends GroupMemberNewDao {
  /**
   * Database the adapters were built against; every method checks transaction state on it and runs
   * its SQL through it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT and fills its ten placeholders from a `GroupMemberNew`; built once,
   * so repeated inserts reuse the same SQL.
   */
  private final EntityInsertionAdapter<GroupMemberNew> __insertionAdapterOfGroupMemberNew;

  /**
   * Holds the compiled UPDATE keyed on `group_member_id`; `handle` binds one entity and runs the
   * statement.
   */
  private final EntityDeletionOrUpdateAdapter<GroupMemberNew> __updateAdapterOfGroupMemberNew;

  /**
   * Both adapters must be built here, before any DAO method runs, because `insert` and `update`
   * use them directly.
   */
  public GroupMemberNewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMemberNew = new EntityInsertionAdapter<GroupMemberNew>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes the statement fail with an
        // exception instead of replacing the existing row; the surrounding transaction is then
        // rolled back.
        return "INSERT OR ABORT INTO `bk_group_member_new` (`group_member_id`,`group_id`,`member_id`,`member_icon`,`member_name`,`has_bk_authority`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberNew value) {
        // Placeholders are 1-based and follow the column list above: 1 group_member_id, 2
        // group_id, 3 member_id, 4 member_icon, 5 member_name, 6 has_bk_authority, 7 add_time, 8
        // update_time, 9 version, 10 operator_type. Changing the column order in the SQL means
        // changing these indices to match.
        if (value.getGroupMemberId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupMemberId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupId());
        }
        if (value.getMemberId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMemberId());
        }
        if (value.getMemberIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMemberIcon());
        }
        if (value.getMemberName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMemberName());
        }
        // The authority flag, version and operator type are primitives, so they always bind as
        // integers and never as NULL.
        stmt.bindLong(6, value.getHasBkAuthority());
        if (value.getAddTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdateTime());
        }
        stmt.bindLong(9, value.getVersion());
        stmt.bindLong(10, value.getOperatorType());
      }
    };
    this.__updateAdapterOfGroupMemberNew = new EntityDeletionOrUpdateAdapter<GroupMemberNew>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on the current `group_member_id`, and SET writes that same
        // column again from placeholder 1, so the key stays unchanged as long as both placeholders
        // get the same value.
        return "UPDATE OR ABORT `bk_group_member_new` SET `group_member_id` = ?,`group_id` = ?,`member_id` = ?,`member_icon` = ?,`member_name` = ?,`has_bk_authority` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `group_member_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberNew value) {
        if (value.getGroupMemberId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupMemberId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupId());
        }
        if (value.getMemberId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMemberId());
        }
        if (value.getMemberIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMemberIcon());
        }
        if (value.getMemberName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMemberName());
        }
        stmt.bindLong(6, value.getHasBkAuthority());
        if (value.getAddTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdateTime());
        }
        stmt.bindLong(9, value.getVersion());
        stmt.bindLong(10, value.getOperatorType());
        // Placeholder 11 feeds the WHERE clause and reads the same getter as placeholder 1. A null
        // id binds NULL here, and `= NULL` never matches in SQL, so that update changes no row.
        if (value.getGroupMemberId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGroupMemberId());
        }
      }
    };
  }

  @Override
  public void insert(GroupMemberNew gnm) {
    // Fails fast if the caller is inside a suspending Room transaction, where a blocking call on
    // this thread could deadlock.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, `setTransactionSuccessful` is skipped and `endTransaction` in
    // `finally` rolls the insert back, so a failed insert leaves nothing behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMemberNew.insert(gnm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(GroupMemberNew gmn) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows changed, but that count is dropped here. An entity
      // whose id matches no row therefore completes silently with nothing written.
      __updateAdapterOfGroupMemberNew.handle(gmn);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GroupMemberNew getCurrGroupMember(String groupId, String memberId) {
    // Only rows with `operator_type` 2 are excluded. A null `groupId` or `memberId` is bound as
    // NULL, which never equals anything, so the method then returns null.
    final String _sql = "select * from bk_group_member_new where group_id = ? and member_id = ? and operator_type !=  2 ";
    // Takes a statement from Room's pool sized for two arguments; it must be released after use,
    // which the `finally` below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    if (memberId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, memberId);
    }
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the read runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than position, so the lookup does not depend on the order
      // `select *` returns them in. A missing column throws instead of reading the wrong field.
      final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_member_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
      final int _cursorIndexOfMemberIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "member_icon");
      final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
      final int _cursorIndexOfHasBkAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "has_bk_authority");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final GroupMemberNew _result;
      // Only the first matching row is mapped. With no ORDER BY, the row picked among several
      // matches is not defined; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpGroupMemberId;
        _tmpGroupMemberId = _cursor.getString(_cursorIndexOfGroupMemberId);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpMemberId;
        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        final String _tmpMemberIcon;
        _tmpMemberIcon = _cursor.getString(_cursorIndexOfMemberIcon);
        final String _tmpMemberName;
        _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        final int _tmpHasBkAuthority;
        _tmpHasBkAuthority = _cursor.getInt(_cursorIndexOfHasBkAuthority);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVersion;
        // `version` is read as a long while the other numeric columns are read as ints, matching
        // the constructor's parameter types.
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result = new GroupMemberNew(_tmpGroupMemberId,_tmpGroupId,_tmpMemberId,_tmpMemberIcon,_tmpMemberName,_tmpHasBkAuthority,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool. Both happen even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GroupMemberNew getGroupMember(String groupId, String memberId) {
    final String _sql = "select * from bk_group_member_new where group_id = ? and member_id = ? and operator_type !=  2 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    if (memberId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, memberId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_member_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
      final int _cursorIndexOfMemberIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "member_icon");
      final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
      final int _cursorIndexOfHasBkAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "has_bk_authority");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final GroupMemberNew _result;
      if(_cursor.moveToFirst()) {
        final String _tmpGroupMemberId;
        _tmpGroupMemberId = _cursor.getString(_cursorIndexOfGroupMemberId);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpMemberId;
        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        final String _tmpMemberIcon;
        _tmpMemberIcon = _cursor.getString(_cursorIndexOfMemberIcon);
        final String _tmpMemberName;
        _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        final int _tmpHasBkAuthority;
        _tmpHasBkAuthority = _cursor.getInt(_cursorIndexOfHasBkAuthority);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result = new GroupMemberNew(_tmpGroupMemberId,_tmpGroupId,_tmpMemberId,_tmpMemberIcon,_tmpMemberName,_tmpHasBkAuthority,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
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
  public List<GroupMemberItem> getGroupMemberList(String groupId) {
    // Reads only the five columns that `GroupMemberItem` receives, in ascending `add_time` order;
    // rows with equal `add_time` come back in no defined order.
    final String _sql = "select group_id,member_id,member_name,member_icon,has_bk_authority from bk_group_member_new \n" +
"        where group_id = ? and operator_type != 2\n" +
"        order by add_time\n" +
"        ";
    // Takes a pooled statement for the single `groupId` argument; it is released in the `finally`
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
      final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
      final int _cursorIndexOfMemberIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "member_icon");
      final int _cursorIndexOfHasBkAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "has_bk_authority");
      // The list is sized from the row count. With no matching rows the method returns an empty
      // list, never null.
      final List<GroupMemberItem> _result = new ArrayList<GroupMemberItem>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first `moveToNext` lands on row one and
      // the loop visits each row once.
      while(_cursor.moveToNext()) {
        final GroupMemberItem _item;
        // Only the five selected columns are copied through setters. Any other fields of the item
        // keep whatever value its no-argument constructor gives them.
        _item = new GroupMemberItem();
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpMemberId;
        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final String _tmpMemberName;
        _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        _item.setMemberName(_tmpMemberName);
        final String _tmpMemberIcon;
        _tmpMemberIcon = _cursor.getString(_cursorIndexOfMemberIcon);
        _item.setMemberIcon(_tmpMemberIcon);
        final int _tmpHasBkAuthority;
        _tmpHasBkAuthority = _cursor.getInt(_cursorIndexOfHasBkAuthority);
        // An SQL NULL in `has_bk_authority` comes back from `getInt` as 0, so it cannot be told
        // apart from a stored 0 here.
        _item.setHasBkAuthority(_tmpHasBkAuthority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupMemberNew> getCurrGroupMembersIgnoreDelete(String groupId) {
    // No `operator_type` filter here, unlike the other queries, so rows with `operator_type` 2 are
    // included as well.
    final String _sql = "select * from bk_group_member_new where group_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_member_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
      final int _cursorIndexOfMemberIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "member_icon");
      final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
      final int _cursorIndexOfHasBkAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "has_bk_authority");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      // The list is sized from the row count; an unknown or null group yields an empty list.
      final List<GroupMemberNew> _result = new ArrayList<GroupMemberNew>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMemberNew _item;
        final String _tmpGroupMemberId;
        _tmpGroupMemberId = _cursor.getString(_cursorIndexOfGroupMemberId);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpMemberId;
        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        final String _tmpMemberIcon;
        _tmpMemberIcon = _cursor.getString(_cursorIndexOfMemberIcon);
        final String _tmpMemberName;
        _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        final int _tmpHasBkAuthority;
        _tmpHasBkAuthority = _cursor.getInt(_cursorIndexOfHasBkAuthority);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        // Constructor arguments follow the same order as the INSERT column list. For example, a
        // row with version 3 and operator_type 1 becomes a `GroupMemberNew` whose version is 3 and
        // whose operator type is 1.
        _item = new GroupMemberNew(_tmpGroupMemberId,_tmpGroupId,_tmpMemberId,_tmpMemberIcon,_tmpMemberName,_tmpHasBkAuthority,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
