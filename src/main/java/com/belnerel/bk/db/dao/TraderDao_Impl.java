/*
 * Stores and reads rows of the bk_trader table as Trader objects, on top of the Room database
 * passed to the constructor. The constructor builds two reusable statement adapters: an INSERT OR
 * ABORT, and an UPDATE OR ABORT keyed on trader_id. The insert and update methods run those
 * adapters inside a transaction on the shared database. Eight read methods bind their arguments at
 * call time and return an RxJava Single whose callable runs the query only when subscribed,
 * mapping each cursor row through the same thirteen-column sequence. realSearch is the one read
 * that runs on the caller's thread and returns a plain list.
 */
package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;


import com.belnerel.bk.db.table.Trader;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Overrides the queries of the abstract TraderDao. Its fields hold only the database and the two
 * adapters, with no per-call state, so each method works from its own arguments.
 */
public final class TraderDao_Impl extends TraderDao {
  /**
   * The one database every method uses for transactions and queries; both adapters are built
   * against it, so the statements they prepare belong to this same database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and its binding so the statement can be reused across calls; both insert
   * overloads call it only inside a transaction they open themselves.
   */
  private final EntityInsertionAdapter<Trader> __insertionAdapterOfTrader;

  /**
   * Although the adapter type also covers deletes, this one only updates: its query is an UPDATE,
   * and it is invoked through handle() in update().
   */
  private final EntityDeletionOrUpdateAdapter<Trader> __updateAdapterOfTrader;

  public TraderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the INSERT text and the bind indexes below must stay in step:
    // placeholder n receives the nth listed column, so adding a column means changing the query,
    // the binding and every row mapping further down.
    this.__insertionAdapterOfTrader = new EntityInsertionAdapter<Trader>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception rather than
        // replacing or skipping the row, which is what lets the callers' transactions roll back.
        return "INSERT OR ABORT INTO `bk_trader` (`trader_id`,`name`,`phone`,`gender`,`trader_type`,`birthday`,`wei_xin`,`user_id`,`group_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trader value) {
        // Each nullable String field binds SQL NULL when absent, because Android's bindString
        // rejects a null argument; the gender, trader type, version and operator type values are
        // bound directly with bindLong.
        if (value.getTraderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTraderId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        // gender and trader_type are stored as integers through bindLong; a trader type of 1, for
        // example, is written as the integer 1, which is the value the per-type queries below
        // compare against.
        stmt.bindLong(4, value.getGender());
        stmt.bindLong(5, value.getTraderType());
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        if (value.getWeiXin() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWeiXin());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGroupId());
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
        // version is bound with bindLong and read back with getLong in every query, so it keeps
        // its full long range on the round trip.
        stmt.bindLong(12, value.getVersion());
        stmt.bindLong(13, value.getOperatorType());
      }
    };
    // Fourteen placeholders: the first thirteen set every column, including trader_id itself, and
    // the fourteenth selects the row. An update therefore rewrites the whole row from the entity,
    // not just the fields that changed.
    this.__updateAdapterOfTrader = new EntityDeletionOrUpdateAdapter<Trader>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on trader_id only, so a Trader whose id has no stored row
        // changes nothing and raises no error; updating id "t9" when only "t1" exists affects zero
        // rows.
        return "UPDATE OR ABORT `bk_trader` SET `trader_id` = ?,`name` = ?,`phone` = ?,`gender` = ?,`trader_type` = ?,`birthday` = ?,`wei_xin` = ?,`user_id` = ?,`group_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `trader_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trader value) {
        // Placeholder 1 and placeholder 14 both come from getTraderId(), so the SET writes back
        // the same value it matched on; this adapter cannot move a row to a new trader_id.
        if (value.getTraderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTraderId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        stmt.bindLong(4, value.getGender());
        stmt.bindLong(5, value.getTraderType());
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        if (value.getWeiXin() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWeiXin());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGroupId());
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
        // When getTraderId() is null, the WHERE clause binds NULL, and trader_id = NULL is never
        // true in SQL, so no row is updated.
        if (value.getTraderId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTraderId());
        }
      }
    };
  }

  /**
   * Wraps one insert in its own transaction. setTransactionSuccessful runs only if the insert
   * returns normally, so when OR ABORT throws, endTransaction in the finally block rolls back and
   * the exception reaches the caller.
   */
  @Override
  public void insert(final Trader trader) {
    // Room's check throws IllegalStateException when this blocking call is made from inside a
    // suspending (coroutine) transaction context, before any transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrader.insert(trader);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows go in one transaction, so the batch is all or nothing. With three traders where the
   * second conflicts, the abort throws before setTransactionSuccessful, and the first row is
   * rolled back with it. An empty list commits a transaction that writes nothing.
   */
  @Override
  public void insert(final List<Trader> trader) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrader.insert(trader);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle() binds the entity, runs the UPDATE and returns the affected-row count, which this void
   * method discards; callers cannot tell from here whether any row matched.
   */
  @Override
  public void update(final Trader trader) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrader.handle(trader);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row in the given group whose name equals the fixed literal in the query, skipping
   * rows with operator_type 2. With no match the Single fails with EmptyResultSetException rather
   * than emitting null. With several matches only the first cursor row is used, and without ORDER
   * BY SQLite does not fix which one that is.
   */
  @Override
  public Single<Trader> getTraderSelf(final String groupId) {
    // RoomSQLiteQuery.acquire takes a pooled statement sized for one argument. It must be
    // released, which here happens in the callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where group_id = ? and name = '本人' and operator_type != 2", 1);
    // A null groupId binds NULL, and group_id = NULL matches no row, so a null group always ends
    // in EmptyResultSetException for this method.
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    // RxRoom.createSingle defers the Callable until subscription, so no database work happens on
    // the calling thread here; subscribing twice runs the same bound query twice.
    return RxRoom.createSingle(new Callable<Trader>() {
      @Override
      protected void finalize() {
        // Release is tied to garbage collection of the callable rather than to query completion,
        // so the bound statement stays usable for repeat subscriptions and returns to the pool
        // only once the Single and its callable are unreachable.
        _statement.release();
      }

      @Override
      public Trader call() throws Exception {
        // DBUtil.query gets false for copying and no cancellation signal, so it returns the live
        // cursor; the finally block must close it on every path, including the empty-result throw.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per execution instead of assumed by
          // position, so the column order returned by select * need not match the constructor
          // order. A missing column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final Trader _result;
          // moveToFirst returns false on an empty cursor, which leaves _result null and leads to
          // the exception below.
          if(_cursor.moveToFirst()) {
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            // The constructor arguments follow the same thirteen-column order as the insert
            // binding; swapping two String columns here would still compile but would put data in
            // the wrong fields.
            _result = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
          } else {
            _result = null;
          }
          // An RxJava Single cannot emit null, so an empty result becomes an
          // EmptyResultSetException carrying the SQL text, and subscribers receive it through
          // onError.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Lists every trader in the group except those with operator_type 2, ordered by add_time. Unlike
   * the single-row lookups, no match yields an empty list rather than an error, and a null groupId
   * also yields an empty list.
   */
  @Override
  public Single<List<Trader>> getAllTraders(final String groupId) {
    // add_time is written with bindString, so when the column holds text the ordering is character
    // by character: "9" sorts after "10", and values sort in time order only if they share one
    // fixed-width format.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where group_id = ? and operator_type != 2 order by add_time", 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    return RxRoom.createSingle(new Callable<List<Trader>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Trader> call() throws Exception {
        // Each subscription opens a fresh cursor on __db, and the finally block closes it even
        // when a column lookup or a constructor throws, so a failed mapping does not leave the
        // cursor open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // The list is presized to getCount(), the number of matching rows. The cursor starts
          // before the first row, so moveToNext visits each row exactly once and ends the loop
          // after the last.
          final List<Trader> _result = new ArrayList<Trader>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trader _item;
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            _item = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * General form of the three per-type lists below: traderType is a parameter here. Passing 1
   * returns the same rows as getAllSuppliers, 0 the same as getAllCustomers, and 2 the same as
   * getAllOtherTraders, each for the same group.
   */
  @Override
  public Single<List<Trader>> getTradersByType(final String groupId, final int traderType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where group_id = ? and trader_type =? and operator_type != 2 order by add_time", 2);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    // traderType is an int widened to long for binding; a value that no row holds, such as 7,
    // simply produces an empty list.
    _statement.bindLong(2, traderType);
    return RxRoom.createSingle(new Callable<List<Trader>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Trader> call() throws Exception {
        // Both arguments were bound before the callable was built, so each subscription reruns the
        // query with the same two values; a different type needs a new call to this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<Trader> _result = new ArrayList<Trader>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trader _item;
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            _item = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * The same query as getTradersByType with trader_type fixed to 1 in the SQL text, so only the
   * group needs binding and the statement is acquired for one argument.
   */
  @Override
  public Single<List<Trader>> getAllSuppliers(final String groupId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where group_id = ? and trader_type = 1 and operator_type != 2 order by add_time", 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    return RxRoom.createSingle(new Callable<List<Trader>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Trader> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<Trader> _result = new ArrayList<Trader>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trader _item;
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            _item = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Fixes trader_type to 0; otherwise it filters, orders and maps rows exactly as getAllSuppliers
   * does. A change to the row mapping must be repeated in each of these near-identical callables.
   */
  @Override
  public Single<List<Trader>> getAllCustomers(final String groupId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where group_id = ? and trader_type = 0 and operator_type != 2 order by add_time", 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    return RxRoom.createSingle(new Callable<List<Trader>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Trader> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<Trader> _result = new ArrayList<Trader>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trader _item;
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            _item = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Fixes trader_type to 2. This literal 2 and the one in operator_type != 2 constrain separate
   * columns, and the two conditions are independent of each other.
   */
  @Override
  public Single<List<Trader>> getAllOtherTraders(final String groupId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where group_id = ? and trader_type = 2 and operator_type != 2 order by add_time", 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    return RxRoom.createSingle(new Callable<List<Trader>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Trader> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final List<Trader> _result = new ArrayList<Trader>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trader _item;
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            _item = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Looks up one trader by id without a group filter, so it can return a trader from any group. A
   * row that exists but has operator_type 2 is reported as missing through
   * EmptyResultSetException; getTraderByTraderIdIgnoreDelete returns such a row.
   */
  @Override
  public Single<Trader> getTraderByTraderId(final String traderId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where trader_id =? and operator_type != 2", 1);
    if (traderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, traderId);
    }
    return RxRoom.createSingle(new Callable<Trader>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Trader call() throws Exception {
        // Rows with operator_type 2 are removed by SQL before this cursor sees them, so the empty
        // branch below covers both an unknown id and an excluded row, and the caller cannot tell
        // the two apart.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final Trader _result;
          if(_cursor.moveToFirst()) {
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            _result = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * The same lookup as getTraderByTraderId without the operator_type condition, so it returns the
   * row whatever its operator_type, including a row with operator_type 2 that the other lookup
   * treats as absent. It still fails with EmptyResultSetException when no row has the id or when
   * traderId is null.
   */
  @Override
  public Single<Trader> getTraderByTraderIdIgnoreDelete(final String traderId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where trader_id =?", 1);
    if (traderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, traderId);
    }
    return RxRoom.createSingle(new Callable<Trader>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Trader call() throws Exception {
        // Only trader_id constrains this query, so the returned Trader may carry any
        // operator_type, and callers receive that value unchanged in the entity.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final Trader _result;
          if(_cursor.moveToFirst()) {
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpTraderType;
            _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpWeiXin;
            _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
            _result = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Searches within one group and trader type, matching the keyword against name or phone with
   * LIKE, ordered by name and then add_time. It blocks the caller until the query finishes and
   * returns a list that may be empty.
   */
  @Override
  public List<Trader> realSearch(final String groupId, final String keyword, final int traderType) {
    // LIKE receives the keyword exactly as given, with no wildcards added here, so the caller
    // supplies them. "%ab%" matches a name "Tabby", while a bare "ab" matches only a name or phone
    // equal to "ab", ignoring case for ASCII letters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bk_trader where group_id = ? and trader_type = ? and ((name like (?)) or (phone like (?))) and operator_type != 2 order by name,add_time", 4);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    _statement.bindLong(2, traderType);
    // The same keyword fills both LIKE placeholders: 3 for name and 4 for phone. A null keyword
    // binds NULL to both, and LIKE NULL is never true, so the method returns an empty list.
    if (keyword == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, keyword);
    }
    if (keyword == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, keyword);
    }
    // Unlike the Single methods, this one makes the suspending-transaction check itself, because
    // it queries at once on the calling thread instead of inside a deferred callable.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfTraderType = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_type");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfWeiXin = CursorUtil.getColumnIndexOrThrow(_cursor, "wei_xin");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      // Rows are copied into Trader objects before the cursor closes, so the returned list stays
      // valid after the finally block.
      final List<Trader> _result = new ArrayList<Trader>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Trader _item;
        final String _tmpTraderId;
        _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        final int _tmpTraderType;
        _tmpTraderType = _cursor.getInt(_cursorIndexOfTraderType);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        final String _tmpWeiXin;
        _tmpWeiXin = _cursor.getString(_cursorIndexOfWeiXin);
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
        _item = new Trader(_tmpTraderId,_tmpName,_tmpPhone,_tmpGender,_tmpTraderType,_tmpBirthday,_tmpWeiXin,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
        _result.add(_item);
      }
      // The returned ArrayList is built fresh on each call and belongs to the caller; when nothing
      // matches, it is empty rather than null.
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after the cursor closes and goes back to RoomSQLiteQuery's
      // pool. The Single methods release in finalize instead, because their statement must live
      // past the method call until the query runs on subscription.
      _statement.release();
    }
  }
}
