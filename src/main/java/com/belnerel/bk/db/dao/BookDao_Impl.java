/*
 * Stores and reads Book rows in the SQLite table bk_book through Room, mapping each row's 13
 * columns to and from a Book. Writes (insert, update, restore) each run in their own transaction,
 * which commits only if the statement finishes without throwing. Reads bind their arguments in
 * placeholder order and look up each column by name. The list reads and queryForBookId return an
 * RxJava Single that queries only when subscribed; the other lookups query at once on the calling
 * thread. Most queries skip rows whose operator_type is 2, and the statements built in the
 * constructor are reused by every later call.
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


import com.belnerel.bk.db.table.Book;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete BookDao bound to one RoomDatabase. The instance holds no per-call state beyond the
 * reusable statements, so one instance can serve every caller of that database.
 */
public final class BookDao_Impl extends BookDao {
    /**
     * Every query, statement and transaction in this class goes through this database. If a caller
     * already holds a transaction, the begin and end pairs below nest inside it, and the outer
     * transaction decides the final commit.
     */
    private final RoomDatabase __db;

    /**
     * Holds the compiled INSERT for bk_book and reuses it across calls. Both insert overloads
     * share it; it binds one Book at a time through bind below.
     */
    private final EntityInsertionAdapter<Book> __insertionAdapterOfBook;

    /**
     * Holds the compiled full-row UPDATE matched by book_id. It is shared by the single and list
     * update methods; handle and handleMultiple both bind through the bind method defined below.
     */
    private final EntityDeletionOrUpdateAdapter<Book> __updateAdapterOfBook;

    /**
     * One reusable statement for restore. It is acquired and released per call, so it is free for
     * the next caller once restore finishes, even when the update throws.
     */
    private final SharedSQLiteStatement __preparedStmtOfRestore;

    /**
     * Only builds the three statement holders here; no SQL runs against the database until a
     * method is called. The adapters compile their statements later, when they are first acquired.
     */
    public BookDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBook = new EntityInsertionAdapter<Book>(__db) {
            @Override
            public String createQuery() {
                // The 13 placeholders follow the column list in order, so bind index 1 is book_id
                // and 13 is operator_type. With OR ABORT, a constraint violation throws, undoes
                // only this statement and leaves the enclosing transaction to roll back in insert.
                return "INSERT OR ABORT INTO `bk_book` (`book_id`,`name`,`memo`,`cover`,`order_num`,`book_type_id`,`book_set_id`,`user_id`,`group_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Book value) {
                if (value.getBookId() == null) {
                    stmt.bindNull(1);
                }  else {
                    stmt.bindString(1, value.getBookId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                }  else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getMemo() == null) {
                    stmt.bindNull(3);
                }  else {
                    stmt.bindString(3, value.getMemo());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(4);
                }  else {
                    stmt.bindString(4, value.getCover());
                }
                // order_num is bound as a number with no null branch, so whatever the getter
                // returns is stored directly as an integer column value.
                stmt.bindLong(5, value.getOrderNum());
                if (value.getBookTypeId() == null) {
                    stmt.bindNull(6);
                }  else {
                    stmt.bindString(6, value.getBookTypeId());
                }
                if (value.getBookSetId() == null) {
                    stmt.bindNull(7);
                }  else {
                    stmt.bindString(7, value.getBookSetId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(8);
                }  else {
                    stmt.bindString(8, value.getUserId());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(9);
                }  else {
                    stmt.bindString(9, value.getGroupId());
                }
                if (value.getAddTime() == null) {
                    stmt.bindNull(10);
                }  else {
                    stmt.bindString(10, value.getAddTime());
                }
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(11);
                }  else {
                    stmt.bindString(11, value.getUpdateTime());
                }
                // version and operator_type are also bound as numbers without a null branch; these
                // two plus order_num are the only numeric columns written.
                stmt.bindLong(12, value.getVersion());
                stmt.bindLong(13, value.getOperatorType());
            }
        };
        this.__updateAdapterOfBook = new EntityDeletionOrUpdateAdapter<Book>(__db) {
            @Override
            public String createQuery() {
                // SET rewrites all 13 columns, including book_id, and the 14th placeholder selects
                // the row by its current book_id. As both come from the same getter, the id
                // written equals the id matched, so a row never changes its id through this path.
                return "UPDATE OR ABORT `bk_book` SET `book_id` = ?,`name` = ?,`memo` = ?,`cover` = ?,`order_num` = ?,`book_type_id` = ?,`book_set_id` = ?,`user_id` = ?,`group_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Book value) {
                // The SET bindings repeat the insert adapter's order exactly; the numbering must
                // stay in step with the column order in the UPDATE text above, or values land in
                // the wrong columns.
                if (value.getBookId() == null) {
                    stmt.bindNull(1);
                }  else {
                    stmt.bindString(1, value.getBookId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                }  else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getMemo() == null) {
                    stmt.bindNull(3);
                }  else {
                    stmt.bindString(3, value.getMemo());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(4);
                }  else {
                    stmt.bindString(4, value.getCover());
                }
                stmt.bindLong(5, value.getOrderNum());
                if (value.getBookTypeId() == null) {
                    stmt.bindNull(6);
                }  else {
                    stmt.bindString(6, value.getBookTypeId());
                }
                if (value.getBookSetId() == null) {
                    stmt.bindNull(7);
                }  else {
                    stmt.bindString(7, value.getBookSetId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(8);
                }  else {
                    stmt.bindString(8, value.getUserId());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(9);
                }  else {
                    stmt.bindString(9, value.getGroupId());
                }
                if (value.getAddTime() == null) {
                    stmt.bindNull(10);
                }  else {
                    stmt.bindString(10, value.getAddTime());
                }
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(11);
                }  else {
                    stmt.bindString(11, value.getUpdateTime());
                }
                stmt.bindLong(12, value.getVersion());
                stmt.bindLong(13, value.getOperatorType());
                // Index 14 feeds the WHERE clause. When getBookId returns null, `book_id = NULL`
                // is never true in SQL, so no row is updated and no error is raised.
                if (value.getBookId() == null) {
                    stmt.bindNull(14);
                }  else {
                    stmt.bindString(14, value.getBookId());
                }
            }
        };
        // The restore statement moves rows with operator_type 2 back to operator_type 1 and stamps
        // a new version and update_time, limited to one group and one earlier update_time.
        this.__preparedStmtOfRestore = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder order is version, new update_time, old update_time, group_id. For
                // example restore("t2", 5, "t1", "g") changes rows in group g with operator_type 2
                // and update_time t1 to operator_type 1, version 5, update_time t2.
                final String query = "update bk_book set operator_type = 1, version = ?,update_time = ? \n" +
                        "                    where operator_type = 2 \n" +
                        "                    and update_time =? \n" +
                        "                    and group_id =?";
                return query;
            }
        };
    }

    /**
     * The adapter binds the Book and executes the INSERT. setTransactionSuccessful is reached only
     * if that did not throw, so endTransaction in finally either commits the row or rolls it back
     * and lets the exception pass to the caller.
     */
    @Override
    public void insert(Book book) {
        // Room's check that the call is not made from inside a suspending transaction on another
        // thread; it runs before the transaction begins so a misuse fails without touching the
        // database.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBook.insert(book);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * handle runs the UPDATE for this one Book and returns the number of changed rows, which is
     * dropped here. A Book whose book_id matches no row changes nothing and still commits without
     * error.
     */
    @Override
    public void update(Book book) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfBook.handle(book);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The parameters arrive as (updateTime, version, oldUpdateTime, groupId), but the SQL wants
     * version first. The binding below follows the placeholder numbers, not the parameter order,
     * so reordering either side needs the other changed too.
     */
    @Override
    public void restore(String updateTime, long version, String oldUpdateTime, String groupId) {
        this.__db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a fresh one if it is already in use;
        // it must be handed back with release, which the finally block below does.
        final SupportSQLiteStatement stmt = this.__preparedStmtOfRestore.acquire();
        int _argIndex = 1;
        // Index 1 is version, bound as a long with no null case because the parameter is a
        // primitive.
        stmt.bindLong(_argIndex, version);
        _argIndex = 2;
        // Null strings become SQL NULL. A null oldUpdateTime or groupId makes its `=` comparison
        // never true, so the statement then matches no rows.
        if (updateTime == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, updateTime);
        }
        _argIndex = 3;
        if (oldUpdateTime == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, oldUpdateTime);
        }
        _argIndex = 4;
        if (groupId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, groupId);
        }
        // Binding happens before the transaction begins; only the execution itself runs inside it,
        // so a failure while executing rolls back just this update.
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows changed; the count is not used, so
            // restoring a group with no matching rows finishes normally.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction runs before release so the transaction is closed first, and both run
            // even when executeUpdateDelete throws, leaving the shared statement free for the next
            // call.
            this.__db.endTransaction();
            this.__preparedStmtOfRestore.release(stmt);
        }
    }

    /**
     * Returns the rows of one group whose book_type_id is the text '-1' and whose operator_type is
     * not 2, ascending by order_num. Rows with equal order_num have no fixed order among
     * themselves.
     */
    @Override
    public Single<List<Book>> queryAllBook(String groupId) {
        final String _sql = "select * from bk_book where group_id= ? and book_type_id = '-1' and operator_type != 2 order by order_num";
        // Takes a query object from Room's pool sized for one argument; it is returned to the pool
        // in finalize below, not after the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null groupId binds SQL NULL, and `group_id = NULL` matches nothing, so the Single then
        // emits an empty list.
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        // Nothing reaches the database here; the Callable runs each time the Single is subscribed,
        // on whatever thread the subscription uses.
        return RxRoom.createSingle(new Callable<List<Book>>() {
            @Override
            public List<Book> call() throws Exception {
                // Passing false skips copying the cursor into memory and null means no
                // cancellation signal; the cursor reads straight from the database.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per call, so the order of
                    // columns in `select *` does not matter; a missing column makes
                    // getColumnIndexOrThrow throw and the Single emit that error.
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
                    final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
                    final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
                    // Sizing the list by the row count avoids regrowth while adding; the loop
                    // below adds exactly one Book per row.
                    final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Book _item;
                        final String _tmpBookId;
                        // getString returns null for a SQL NULL, so nullable text columns arrive
                        // as null fields in the Book.
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpMemo;
                        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final String _tmpBookTypeId;
                        _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                        final String _tmpBookSetId;
                        _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        final String _tmpAddTime;
                        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        final long _tmpVersion;
                        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        final int _tmpOperatorType;
                        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                        // The constructor arguments follow the table's column order, book_id
                        // through operator_type; adding or moving a column means changing this
                        // call, the two bind methods and every read method below.
                        _item = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
                        _result.add(_item);
                    }
                    // No matching rows yields an empty list, not an error.
                    return _result;
                } finally {
                    // The cursor is closed in finally so it is released even when reading a column
                    // throws.
                    _cursor.close();
                }
            }

            // The query object stays bound while this Callable is reachable and returns to the
            // pool only when it is finalized; until then every new subscription reuses the same
            // bound arguments.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same as queryAllBook but also limited to one book_set_id; both filters must match for a row
     * to appear, and the result is ordered by order_num.
     */
    @Override
    public Single<List<Book>> queryAllBookInBookSet(String groupId, String bookSetId) {
        final String _sql = "select * from bk_book where group_id= ? and book_set_id =? and book_type_id = '-1' and operator_type != 2 order by order_num";
        // Two argument slots: 1 is group_id and 2 is book_set_id, matching the placeholder order
        // in the SQL above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        // A null bookSetId binds SQL NULL, which no `book_set_id = ?` comparison matches, so the
        // list comes back empty.
        if (bookSetId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookSetId);
        }
        // Deferred as in queryAllBook; the query runs only on subscription and is released through
        // finalize.
        return RxRoom.createSingle(new Callable<List<Book>>() {
            @Override
            public List<Book> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    // The column lookups and row mapping repeat queryAllBook exactly; a change to
                    // one mapping needs the same change in each read method.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
                    final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
                    final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
                    // An empty result set gives a zero-capacity list that is returned as an empty
                    // list.
                    final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Book _item;
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpMemo;
                        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final String _tmpBookTypeId;
                        _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                        final String _tmpBookSetId;
                        _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        final String _tmpAddTime;
                        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        final long _tmpVersion;
                        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        final int _tmpOperatorType;
                        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                        _item = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
                        _result.add(_item);
                    }
                    // The list holds every matching row, in order_num order.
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

    /**
     * All Books in the list are inserted inside one transaction, so one constraint failure rolls
     * back every row of the batch. An empty list commits with nothing written.
     */
    @Override
    public void insert(List<Book> book) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter reuses its one compiled INSERT for each element in turn, rebinding all
            // 13 values per Book.
            this.__insertionAdapterOfBook.insert(book);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * handleMultiple runs the UPDATE once per Book inside this single transaction; elements whose
     * book_id matches no row are skipped silently, while an exception undoes every update in the
     * list.
     */
    @Override
    public void update(List<Book> allNoType) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfBook.handleMultiple(allNoType);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Like queryAllBookInBookSet, but selects rows whose book_type_id is one of the texts '1', '2'
     * or '3' instead of '-1'. The comparison is on text, so values are matched as strings.
     */
    @Override
    public Single<List<Book>> queryAllBookInBookSetOld(String groupId, String bookSetId) {
        final String _sql = "select * from bk_book where group_id= ? and book_set_id =? and book_type_id in ('1','2','3') and operator_type != 2 order by order_num";
        // Two argument slots, bound as group_id then book_set_id in the order of the placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        if (bookSetId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookSetId);
        }
        // Runs on subscription like the other list reads; the column-to-field mapping below is the
        // same as theirs.
        return RxRoom.createSingle(new Callable<List<Book>>() {
            @Override
            public List<Book> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
                    final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
                    final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
                    final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Book _item;
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpMemo;
                        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final String _tmpBookTypeId;
                        _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                        final String _tmpBookSetId;
                        _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        final String _tmpAddTime;
                        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        final long _tmpVersion;
                        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        final int _tmpOperatorType;
                        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                        _item = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
                        _result.add(_item);
                    }
                    // Returns every row with one of the three type values, ordered by order_num;
                    // an empty list if none match.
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

    /**
     * Looks up one Book by id, skipping rows whose operator_type is 2. Because the result type is
     * a Single, an id with no such row ends the Single with an error instead of emitting null.
     */
    @Override
    public Single<Book> queryForBookId(String bookId) {
        final String _sql = "select * from bk_book where book_id = ? and operator_type != 2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null bookId binds SQL NULL, which matches no row, so the Single fails with
        // EmptyResultSetException.
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        return RxRoom.createSingle(new Callable<Book>() {
            @Override
            public Book call() throws Exception {
                // Executed on each subscription with the bound id; the statement is released
                // through finalize as in the list reads.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
                    final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                    final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
                    final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
                    final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
                    final Book _result;
                    // Only the first row is mapped; any further rows with the same book_id are
                    // ignored.
                    if(_cursor.moveToFirst()) {
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpMemo;
                        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        final int _tmpOrderNum;
                        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                        final String _tmpBookTypeId;
                        _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                        final String _tmpBookSetId;
                        _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        final String _tmpAddTime;
                        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                        final String _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                        final long _tmpVersion;
                        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        final int _tmpOperatorType;
                        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                        _result = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
                    } else {
                        _result = null;
                    }
                    // A missing row is reported as EmptyResultSetException carrying the SQL text,
                    // since a Single cannot emit null.
                    if (_result == null) {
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

    /**
     * Runs at once on the calling thread and returns null when no row has book_type_id '-1'.
     * Unlike the list reads it does not filter on operator_type, and with no ORDER BY, which
     * matching row LIMIT 1 keeps is not fixed by the query.
     */
    @Override
    public Book queryDefNewTypeBook() {
        final String _sql = "select * from bk_book where book_type_id = '-1' limit 1";
        // Zero argument slots: the SQL has no placeholders, only the literal '-1'.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before querying so a misuse fails before a cursor is opened.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
            final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
            final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
            final Book _result;
            if(_cursor.moveToFirst()) {
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpMemo;
                _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                final int _tmpOrderNum;
                _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                final String _tmpBookTypeId;
                _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                final String _tmpBookSetId;
                _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                final String _tmpAddTime;
                _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                final int _tmpOperatorType;
                _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                _result = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            } else {
                _result = null;
            }
            // Null means no row matched; callers must handle that case, as no exception is thrown.
            return _result;
        } finally {
            // Both the cursor and the pooled query are released in finally, so nothing stays held
            // after this blocking call returns or throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The mirror of queryForBookId: it finds the row with this id only when its operator_type is
     * 2. It runs at once and returns null when there is no such row, or when bookId is null.
     */
    @Override
    public Book queryDeleteBookById(String bookId) {
        // `operator_type = 2` here against `!= 2` in queryForBookId means a given id is found by
        // exactly one of the two methods, if the row exists.
        final String _sql = "select * from bk_book where book_id = ? and operator_type = 2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
            final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
            final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
            final Book _result;
            // Only the first matching row is read into the Book; further rows with the same id, if
            // any, are not returned.
            if(_cursor.moveToFirst()) {
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpMemo;
                _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                final int _tmpOrderNum;
                _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                final String _tmpBookTypeId;
                _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                final String _tmpBookSetId;
                _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                final String _tmpAddTime;
                _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                final int _tmpOperatorType;
                _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                _result = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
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
     * Returns the first row whose book_type_id is the text '1', or null if none. There is no
     * LIMIT, so the cursor may hold several rows, but only the first is mapped; operator_type is
     * not checked.
     */
    @Override
    public Book queryOleIncomeBook() {
        final String _sql = "select * from bk_book where book_type_id = '1'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
            final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
            final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
            final Book _result;
            // moveToFirst is false on an empty cursor, which sends control to the null branch.
            if(_cursor.moveToFirst()) {
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpMemo;
                _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                final int _tmpOrderNum;
                _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                final String _tmpBookTypeId;
                _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                final String _tmpBookSetId;
                _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                final String _tmpAddTime;
                _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                final int _tmpOperatorType;
                _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                _result = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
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
     * Looks for another book, not the one with bookId, in the same group and book set with exactly
     * this name, type '-1' and operator_type not 2. Returns the first such row or null.
     */
    @Override
    public Book querySameNameBook(String groupId, String bookSetId, String bookId, String name) {
        // Example: if book b1 in group g, set s is named "X", then querySameNameBook("g", "s",
        // "b1", "X") returns null because b1 is excluded, while passing "b2" as bookId returns b1.
        final String _sql = "select * from bk_book where group_id = ? and book_set_id =?"
                + " and book_id != ? and name =? and book_type_id = '-1' and operator_type"
                + " != 2";
        // Four argument slots in this order: group_id, book_set_id, book_id to exclude, name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        if (bookSetId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookSetId);
        }
        _argIndex = 3;
        // A null bookId makes `book_id != NULL` evaluate to NULL rather than true, so no row
        // matches and the method returns null.
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 4;
        // The name is compared with `=`, which in SQLite is case-sensitive by default, so "x" and
        // "X" count as different names.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
            final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
            final int _cursorIndexOfBookSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_set_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
            final Book _result;
            // The first matching row is enough to show a clash exists; only it is returned.
            if(_cursor.moveToFirst()) {
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpMemo;
                _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                final int _tmpOrderNum;
                _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                final String _tmpBookTypeId;
                _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
                final String _tmpBookSetId;
                _tmpBookSetId = _cursor.getString(_cursorIndexOfBookSetId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                final String _tmpAddTime;
                _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                final int _tmpOperatorType;
                _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
                _result = new Book(_tmpBookId,_tmpName,_tmpMemo,_tmpCover,_tmpOrderNum,_tmpBookTypeId,_tmpBookSetId,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            } else {
                _result = null;
            }
            // Null means no other book in that group and set has this name.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest order_num among rows of the group whose operator_type is not 2, or 0
     * when there are none. Example: order_num values 3 and 7 give 7; a group with no such rows
     * gives 0.
     */
    @Override
    public int getMaxOrder(String groupId) {
        // max() is an aggregate, so the query returns one row even when nothing matches, with a
        // NULL value in that case.
        final String _sql = "select max(order_num) from bk_book where group_id = ? and operator_type != 2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null groupId matches no rows, so max yields NULL and the method returns 0.
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // Column 0 is the max value; Cursor.getInt reads a SQL NULL as 0, which is how the
                // empty case becomes 0.
                _result = _cursor.getInt(0);
            } else {
                // Reached only if the cursor has no row at all, in which case 0 is returned too.
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor and pooled query are both released before the value is returned, as in
            // the other blocking reads.
            _cursor.close();
            _statement.release();
        }
    }
}
