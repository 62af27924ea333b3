/*
 * Stores and reads Project rows in the bk_project SQLite table through Room, binding a Project's
 * thirteen fields to statement parameters and rebuilding Project objects from cursor columns in
 * the same fixed order. The writes (insert, both update overloads and restore) run at once on the
 * calling thread, each inside its own transaction. queryForProjectId and the list reads return
 * RxJava Singles whose query runs only when subscribed, while querySameNameProject,
 * queryDeleteProjectById and getMaxOrder query at once. Every read except queryDeleteProjectById
 * skips rows whose operator_type is 2, queryDeleteProjectById returns only such rows, and restore
 * sets matching ones back to operator_type 1. All of them share one RoomDatabase, and the adapters
 * and the restore statement are built once in the constructor and reused by every call.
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
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;


import com.belnerel.bk.db.table.Project;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete ProjectDao. Each method runs a fixed SQL string whose ? parameters are bound in order
 * from the method arguments, and a null String argument is bound as SQL NULL.
 */
@SuppressWarnings("unchecked")
public final class ProjectDao_Impl extends ProjectDao {
  /**
   * Database that every statement, cursor and transaction in this class runs against; it is the
   * same instance the adapters and the restore statement were built with.
   */
  private final RoomDatabase db;

  /**
   * Holds the INSERT used by insert; the column order in its createQuery must match parameter
   * numbers 1 to 13 in its bind.
   */
  private final EntityInsertionAdapter<Project> insertionAdapterOfProject;

  /**
   * Holds the UPDATE used by both update overloads, keyed on project_id.
   */
  private final EntityDeletionOrUpdateAdapter<Project> updateAdapterOfProject;

  /**
   * Reusable compiled statement for restore; each acquire must be paired with a release so that
   * the next call can reuse it.
   */
  private final SharedSQLiteStatement preparedStmtOfRestore;

  /**
   * Builds the two adapters and the restore statement once; they keep their SQL and reuse compiled
   * statements across later calls.
   */
  public ProjectDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfProject = new EntityInsertionAdapter<Project>(db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a row that breaks a constraint of bk_project fail the statement
        // with an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `bk_project` (`project_id`,`project_name`,`project_state`,`cover`,`memo`,`order_num`,`book_set_id`,`group_id`,`user_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        // String fields may be null and go in as SQL NULL; the int and long fields (state, order,
        // version, operator type) cannot be null and are always bound as numbers.
        if (value.getProjectId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProjectId());
        }
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        stmt.bindLong(3, value.getProjectState());
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMemo());
        }
        stmt.bindLong(6, value.getOrderNum());
        if (value.getBookSetId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookSetId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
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
    this.updateAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(db) {
      @Override
      public String createQuery() {
        // The SET list rewrites all thirteen columns, and the WHERE parameter is bound from the
        // same getProjectId, so the entity's id picks its row and the id itself never changes. An
        // entity whose id matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `bk_project` SET `project_id` = ?,`project_name` = ?,`project_state` = ?,`cover` = ?,`memo` = ?,`order_num` = ?,`book_set_id` = ?,`group_id` = ?,`user_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `project_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        if (value.getProjectId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProjectId());
        }
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        stmt.bindLong(3, value.getProjectState());
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMemo());
        }
        stmt.bindLong(6, value.getOrderNum());
        if (value.getBookSetId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookSetId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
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
        // Parameter 14 is the WHERE key; a null id binds NULL, and project_id = NULL is never
        // true, so such an entity updates no row.
        if (value.getProjectId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getProjectId());
        }
      }
    };
    this.preparedStmtOfRestore = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Parameters are, in order, the new version, the new update_time, the update_time to match
        // and the group_id. restore binds them in that order, which is not the order of its own
        // arguments.
        final String _query = "update bk_project set operator_type = 1, version = ?,update_time = ? where operator_type = 2 and update_time =? and group_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Project entity) {
    // Checks that the caller is not inside a suspending Room transaction, then wraps the single
    // insert in its own transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the insert back before the exception leaves the method.
      insertionAdapterOfProject.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Single<Project> queryForProjectId(String projectId) {
    // Looks up one project by id and ignores rows with operator_type 2. The argument is bound now,
    // but the query runs only when the returned Single is subscribed.
    final String _sql = "select * from bk_project where project_id = ? and operator_type != 2";
    // acquire takes a pooled query object sized for one argument; release later returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and project_id = NULL matches nothing, so the Single then fails with
    // EmptyResultSetException.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    // Each subscription runs call() against this same bound statement, so the statement is kept
    // until the Callable is finalized instead of being released after one run.
    return RxRoom.createSingle(new Callable<Project>() {
      @Override
      public Project call() throws Exception {
        // Runs the query without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indices are looked up by name once, before any row is read; a missing column
          // throws instead of silently reading the wrong field.
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final Project _result;
          // Only the first row is read; any further rows with the same id are ignored.
          if (_cursor.moveToFirst()) {
            // Constructor arguments follow the table's column order: version is read as long,
            // state, order and operator type as int, the rest as strings.
            _result = new Project(_cursor.getString(_cursorIndexOfProjectId),_cursor.getString(_cursorIndexOfProjectName),_cursor.getInt(_cursorIndexOfProjectState),_cursor.getString(_cursorIndexOfCover),_cursor.getString(_cursorIndexOfMemo),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
          } else {
            _result = null;
          }
          // An empty result becomes an EmptyResultSetException that carries the SQL, and the
          // Single emits it as an error, since an RxJava Single cannot emit null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both the success path and the exception path.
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
  public Single<List<Project>> getProjectsWithStatusInBookSet(String groupId, String bookId,
      int type) {
    // Matches group, book set and project_state together, with type compared against
    // project_state. A null groupId or bookId matches no row, because = NULL is never true.
    final String _sql = "select * from bk_project where group_id = ? and book_set_id = ? and project_state = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    // As in queryForProjectId, the three arguments are bound now and the query runs on each
    // subscription.
    return RxRoom.createSingle(new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // getCount only presizes the list. Rows are appended in cursor order, which this SQL
          // leaves unset because it has no ORDER BY. An empty result gives an empty list, not an
          // error.
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            _item = new Project(_cursor.getString(_cursorIndexOfProjectId),_cursor.getString(_cursorIndexOfProjectName),_cursor.getInt(_cursorIndexOfProjectState),_cursor.getString(_cursorIndexOfCover),_cursor.getString(_cursorIndexOfMemo),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
            _result.add(_item);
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
  public Project querySameNameProject(String groupId, String bookId, String projectId,
      String projectName) {
    // Finds a project in the same group and book set that has the given name but a different id.
    // For groupId g, bookId b, projectId p1 and name Food, a row (g, b, p2, Food) is returned,
    // while p1's own row is skipped by project_id != ?.
    final String _sql = "select * from bk_project where group_id = ? and book_set_id =? and project_id != ? and project_name =? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    // A null projectId makes project_id != NULL never true, so no row matches and the method
    // returns null.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 4;
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    // Runs synchronously on the calling thread, unlike the reads that return a Single.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
      final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final Project _result;
      // Only the first matching row is returned; no match gives null rather than an exception.
      if (_cursor.moveToFirst()) {
        _result = new Project(_cursor.getString(_cursorIndexOfProjectId),_cursor.getString(_cursorIndexOfProjectName),_cursor.getInt(_cursorIndexOfProjectState),_cursor.getString(_cursorIndexOfCover),_cursor.getString(_cursorIndexOfMemo),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // On this synchronous path the statement is needed only for this call, so it is released
      // here together with the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Project queryDeleteProjectById(String projectId) {
    // The opposite filter from the other reads: only a row with operator_type 2 is returned, so a
    // project found by queryForProjectId is not found here, and the reverse also holds.
    final String _sql = "select * from bk_project where project_id = ? and operator_type = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
      final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final Project _result;
      // No such row gives null; if several rows match, the first one is used.
      if (_cursor.moveToFirst()) {
        _result = new Project(_cursor.getString(_cursorIndexOfProjectId),_cursor.getString(_cursorIndexOfProjectName),_cursor.getInt(_cursorIndexOfProjectState),_cursor.getString(_cursorIndexOfCover),_cursor.getString(_cursorIndexOfMemo),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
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
  public Single<List<Project>> queryAllProjectInBookSet(String groupId, String bookId) {
    // Live projects of one book set, ordered by order_num ascending; rows with equal order_num
    // come back in no set order.
    final String _sql = "select * from bk_project where group_id= ? and book_set_id = ? and operator_type != 2 order by order_num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    // Runs on each subscription; an empty result gives an empty list rather than an error.
    return RxRoom.createSingle(new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            _item = new Project(_cursor.getString(_cursorIndexOfProjectId),_cursor.getString(_cursorIndexOfProjectName),_cursor.getInt(_cursorIndexOfProjectState),_cursor.getString(_cursorIndexOfCover),_cursor.getString(_cursorIndexOfMemo),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
            _result.add(_item);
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
  public Single<List<Project>> getProjectsInBookSet(String groupId, String bookId) {
    // This SQL differs from queryAllProjectInBookSet only in whitespace, so both methods return
    // the same list for the same arguments.
    final String _sql = "select * from bk_project where group_id = ? and book_set_id = ?  and operator_type != 2 order by order_num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    return RxRoom.createSingle(new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            _item = new Project(_cursor.getString(_cursorIndexOfProjectId),_cursor.getString(_cursorIndexOfProjectName),_cursor.getInt(_cursorIndexOfProjectState),_cursor.getString(_cursorIndexOfCover),_cursor.getString(_cursorIndexOfMemo),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
            _result.add(_item);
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
  public Single<List<Project>> queryAllProject(String groupId) {
    // Projects of one group across every book set, except those with operator_type 2, sorted by
    // order_num.
    final String _sql = "select * from bk_project where group_id= ? and operator_type != 2 order by order_num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    return RxRoom.createSingle(new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            _item = new Project(_cursor.getString(_cursorIndexOfProjectId),_cursor.getString(_cursorIndexOfProjectName),_cursor.getInt(_cursorIndexOfProjectState),_cursor.getString(_cursorIndexOfCover),_cursor.getString(_cursorIndexOfMemo),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getString(_cursorIndexOfBookSetId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
            _result.add(_item);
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
  public int getMaxOrder(String groupId) {
    // An aggregate without GROUP BY always yields exactly one row, so moveToFirst succeeds even
    // when nothing matches. In that case max is SQL NULL and the int comes from getInt on that
    // NULL.
    final String _sql = "select max(order_num) from bk_project where group_id = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 holds the maximum. For example, if the group's rows that are not type 2 have
        // order_num 1, 3 and 5, the caller gets 5.
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no row at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(Project entity) {
    // Single-entity update in its own transaction. The affected-row count from handle is
    // discarded, so a missing row goes unnoticed.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      updateAdapterOfProject.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(List<Project> entities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All entities are updated in one transaction: if any statement throws, none of the list's
      // changes are kept. An empty list changes nothing.
      updateAdapterOfProject.handleMultiple(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void restore(String updateTime, long newVersion, String deleteTime, String groupId) {
    db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it has to go back through release in finally so that
    // a later call can reuse it.
    final SupportSQLiteStatement _stmt = preparedStmtOfRestore.acquire();
    int _argIndex = 1;
    // newVersion fills parameter 1 even though it is the second argument, to match the SET order
    // in the SQL.
    _stmt.bindLong(_argIndex, newVersion);
    _argIndex = 2;
    if (updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    _argIndex = 3;
    // deleteTime is the value matched against the current update_time; null matches no row, so
    // nothing is restored.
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
    // The parameters are bound before the transaction begins; only running the update happens
    // inside it.
    db.beginTransaction();
    try {
      // Changes zero or more rows; the count it returns is not used.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released after endTransaction in finally, so the statement is returned even when the
      // update throws.
      preparedStmtOfRestore.release(_stmt);
    }
  }
}
