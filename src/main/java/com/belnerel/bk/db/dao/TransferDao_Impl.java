/*
 * Maps rows of the bk_transfer table to Transfer objects and back, and also reads related rows
 * from bk_account and bk_trade, all through the one RoomDatabase given to the constructor. Writes
 * go through two statement adapters built once in the constructor: insert and update each open a
 * transaction, let the adapter bind every column of the Transfer, and then commit. Three of the
 * reads bind their arguments right away but run the query only when the returned Single is
 * subscribed, and each run reads the cursor column by column into new objects.
 * getTransferAccountName instead runs at once on the calling thread and releases its statement
 * before it returns. The reads that return transfers or trades skip rows whose operator_type is 2.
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


import com.belnerel.bk.bean.db.AccountNameIcon;
import com.belnerel.bk.db.table.Trade;
import com.belnerel.bk.db.table.Transfer;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TransferDao_Impl extends TransferDao {
  // Database that every statement and transaction in this class runs against; the two adapters and
  // all four queries share it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for each insert; its bind method fills all 14
  // placeholders of the INSERT from a single Transfer.
  private final EntityInsertionAdapter<Transfer> __insertionAdapterOfTransfer;

  // Reused for each update; it binds the same 14 columns and then binds transfer_id again as the
  // 15th placeholder, which the WHERE clause uses.
  private final EntityDeletionOrUpdateAdapter<Transfer> __updateAdapterOfTransfer;

  // Only stores the database and builds the two adapters; no SQL is compiled or run until insert
  // or update is called.
  public TransferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransfer = new EntityInsertionAdapter<Transfer>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation fails this statement and reaches the caller as an
        // exception, instead of replacing or ignoring the existing row.
        return "INSERT OR ABORT INTO `bk_transfer` (`transfer_id`,`account_out_id`,`account_in_id`,`money`,`fee`,`fee_type`,`date`,`memo`,`user_id`,`group_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transfer value) {
        // Each nullable reference field takes an explicit NULL branch, because the string and
        // number binders are given non-null values only.
        if (value.getTransferId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransferId());
        }
        if (value.getAccountOutId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountOutId());
        }
        if (value.getAccountInId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountInId());
        }
        // money comes from a primitive getter and has no null branch, so this column always
        // receives a number.
        stmt.bindDouble(4, value.getMoney());
        // fee is boxed, so a null fee is stored as NULL; binding it directly would unbox null and
        // throw.
        if (value.getFee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getFee());
        }
        // fee_type is also boxed and follows the same rule, stored as an integer when present.
        if (value.getFeeType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFeeType());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMemo());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUpdateTime());
        }
        // version and operator_type are primitives and are bound without a null check.
        stmt.bindLong(13, value.getVersion());
        stmt.bindLong(14, value.getOperatorType());
      }
    };
    this.__updateAdapterOfTransfer = new EntityDeletionOrUpdateAdapter<Transfer>(__db) {
      @Override
      public String createQuery() {
        // The new transfer_id is written from placeholder 1, and the row is found by placeholder
        // 15; both read the same getter, so an update never moves a row to a different id.
        return "UPDATE OR ABORT `bk_transfer` SET `transfer_id` = ?,`account_out_id` = ?,`account_in_id` = ?,`money` = ?,`fee` = ?,`fee_type` = ?,`date` = ?,`memo` = ?,`user_id` = ?,`group_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `transfer_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transfer value) {
        if (value.getTransferId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransferId());
        }
        if (value.getAccountOutId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountOutId());
        }
        if (value.getAccountInId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountInId());
        }
        stmt.bindDouble(4, value.getMoney());
        if (value.getFee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getFee());
        }
        if (value.getFeeType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFeeType());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMemo());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUpdateTime());
        }
        stmt.bindLong(13, value.getVersion());
        stmt.bindLong(14, value.getOperatorType());
        // Placeholder 15 feeds the WHERE clause; a null id binds NULL, and transfer_id = NULL is
        // never true in SQL, so no row is changed.
        if (value.getTransferId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTransferId());
        }
      }
    };
  }

  @Override
  public void insert(Transfer item) {
    // Room's check against running this blocking write from inside a suspending transaction on the
    // same database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
      // finally block rolls the write back.
      __insertionAdapterOfTransfer.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      // Always runs; it commits only when the transaction was marked successful just before.
      __db.endTransaction();
    }
  }

  @Override
  public void update(Transfer item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one item; an item whose transfer_id matches no row changes
      // nothing and raises no error.
      __updateAdapterOfTransfer.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Transfer>> getAllTransfer(String groupId) {
    // Newest first: rows are sorted by date descending, then by add_time descending. Both are
    // bound as text, so the ordering is text order.
    final String _sql = "select * from bk_transfer where group_id = ? and operator_type != 2 order by date desc,add_time desc";
    // 1 is the number of placeholders. The statement may come from a shared pool, which is why it
    // has to be released afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, and group_id = NULL matches no row, so the Single emits an empty
    // list rather than failing.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // createSingle defers the work: nothing is queried until the Single is subscribed, and each
    // subscription calls the callable again with the same bound arguments.
    return RxRoom.createSingle(new Callable<List<Transfer>>() {
      @Override
      public List<Transfer> call() throws Exception {
        // The cursor is read in place rather than copied into memory, and no cancellation signal
        // is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // here rather than producing wrong values for every row.
          final int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_id");
          final int _cursorIndexOfAccountOutId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_out_id");
          final int _cursorIndexOfAccountInId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_in_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfFee = CursorUtil.getColumnIndexOrThrow(_cursor, "fee");
          final int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "fee_type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // The list is sized to the row count so it never grows; an empty result gives an empty
          // list, never null.
          final List<Transfer> _result = new ArrayList<Transfer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Transfer _item;
            final String _tmpTransferId;
            _tmpTransferId = _cursor.getString(_cursorIndexOfTransferId);
            final String _tmpAccountOutId;
            _tmpAccountOutId = _cursor.getString(_cursorIndexOfAccountOutId);
            final String _tmpAccountInId;
            _tmpAccountInId = _cursor.getString(_cursorIndexOfAccountInId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final Double _tmpFee;
            // fee and fee_type are the only nullable numbers. Checking isNull first keeps a NULL
            // fee as null instead of reading it as a number, so no fee and a zero fee stay
            // distinct.
            if (_cursor.isNull(_cursorIndexOfFee)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getDouble(_cursorIndexOfFee);
            }
            final Integer _tmpFeeType;
            if (_cursor.isNull(_cursorIndexOfFeeType)) {
              _tmpFeeType = null;
            } else {
              _tmpFeeType = _cursor.getInt(_cursorIndexOfFeeType);
            }
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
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
            // The arguments follow the order of the Transfer constructor, which is not the same as
            // the order of the cursor lookups.
            _item = new Transfer(_tmpTransferId,_tmpAccountOutId,_tmpAccountInId,_tmpMoney,_tmpFee,_tmpFeeType,_tmpDate,_tmpMemo,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on each run, even when mapping throws; the statement itself stays open for
          // later runs.
          _cursor.close();
        }
      }

      // _statement.release() waits for finalize, not a finally block. This is because the callable may
      // run later, or more than once, and every run reuses the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Transfer> getTransferById(String groupId, String transferId) {
    // Matches on both group and id, so a transfer that belongs to another group is not found.
    final String _sql = "select * from bk_transfer where group_id =? and transfer_id = ? and operator_type != 2";
    // Two placeholders, bound in the order they appear in the SQL: groupId first, then transferId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (transferId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transferId);
    }
    return RxRoom.createSingle(new Callable<Transfer>() {
      @Override
      public Transfer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_id");
          final int _cursorIndexOfAccountOutId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_out_id");
          final int _cursorIndexOfAccountInId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_in_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfFee = CursorUtil.getColumnIndexOrThrow(_cursor, "fee");
          final int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "fee_type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final Transfer _result;
          // Only the first row is read, and any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpTransferId;
            _tmpTransferId = _cursor.getString(_cursorIndexOfTransferId);
            final String _tmpAccountOutId;
            _tmpAccountOutId = _cursor.getString(_cursorIndexOfAccountOutId);
            final String _tmpAccountInId;
            _tmpAccountInId = _cursor.getString(_cursorIndexOfAccountInId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final Double _tmpFee;
            if (_cursor.isNull(_cursorIndexOfFee)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getDouble(_cursorIndexOfFee);
            }
            final Integer _tmpFeeType;
            if (_cursor.isNull(_cursorIndexOfFeeType)) {
              _tmpFeeType = null;
            } else {
              _tmpFeeType = _cursor.getInt(_cursorIndexOfFeeType);
            }
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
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
            _result = new Transfer(_tmpTransferId,_tmpAccountOutId,_tmpAccountInId,_tmpMoney,_tmpFee,_tmpFeeType,_tmpDate,_tmpMemo,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
          } else {
            _result = null;
          }
          // An empty result signals an error on the Single with EmptyResultSetException instead of
          // emitting null, which a Single cannot carry. A subscriber asking for a missing
          // transfer, or one whose operator_type is 2, must handle this error.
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
        // Releases the statement only when the callable is finalized, for the same reason as the
        // list query above.
        _statement.release();
      }
    });
  }

  @Override
  public List<AccountNameIcon> getTransferAccountName(String groupId, String accountOutId, String accountInId) {
    // Two selects joined by UNION ALL, one for each account id. UNION ALL keeps duplicates, so
    // when both ids name the same account that account is returned twice. There is no ORDER BY, so
    // the query does not fix which row comes first, and a missing account simply yields one row
    // instead of two.
    final String _sql = "select name,account_type_icon from bk_account where group_id = ? and account_id = ? \n"
            + "                    union all\n"
            + "                    select name,account_type_icon from bk_account where group_id = ? and account_id = ?\n    ";
    // Four placeholders: groupId is bound twice, at positions 1 and 3, once for each select.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountOutId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountOutId);
    }
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 4;
    if (accountInId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountInId);
    }
    // Unlike the other reads, this one runs synchronously on the calling thread, so the same
    // transaction check applies here as in the writes.
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly and closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccountTypeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_icon");
      // An empty list means neither account was found in the group; the result is never null.
      final List<AccountNameIcon> _result = new ArrayList<AccountNameIcon>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountNameIcon _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfAccountTypeIcon);
        // Built from name and account_type_icon in that order; both are read as strings and may be
        // null.
        _item = new AccountNameIcon(_tmpName,_tmpIcon);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, since nothing runs this statement again once the method returns.
      _statement.release();
    }
  }

  @Override
  public Single<List<Trade>> getTransferTrades(String groupId,
      String typeId) {
    // Reads bk_trade, not bk_transfer: it returns rows with type 7 whose type_id equals the given
    // id, in the given group, excluding operator_type 2.
    final String _sql = "select * from bk_trade where group_id = ? and type = 7 and type_id = ? and operator_type != 2";
    // Two placeholders, groupId then typeId, in the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (typeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeId);
    }
    // Deferred in the same way as getAllTransfer: the query runs on each subscription and reuses
    // the bound statement.
    return RxRoom.createSingle(new Callable<List<Trade>>() {
      @Override
      public List<Trade> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTradeId = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_type");
          final int _cursorIndexOfPayTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_type_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfBillTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_type_id");
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // Sized to the row count; no matching trades gives an empty list. No ORDER BY is used,
          // so the order of the rows is not fixed.
          final List<Trade> _result = new ArrayList<Trade>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Trade _item;
            // Trade is built with its no-argument constructor and filled through setters, unlike
            // Transfer, which takes every value in its constructor.
            _item = new Trade();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item.setTradeId(_tmpTradeId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item.setMoney(_tmpMoney);
            final int _tmpTradeType;
            // trade_type, type, state, version and operator_type are read as primitives with no
            // null check, so their setters always receive a number.
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _item.setPayTypeId(_tmpPayTypeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _item.setMemo(_tmpMemo);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _item.setBookId(_tmpBookId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _item.setTypeId(_tmpTypeId);
            final String _tmpBillTypeId;
            _tmpBillTypeId = _cursor.getString(_cursorIndexOfBillTypeId);
            _item.setBillTypeId(_tmpBillTypeId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _item.setTraderId(_tmpTraderId);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item.setProjectId(_tmpProjectId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _item.setAddTime(_tmpAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            _item.setVersion(_tmpVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _item.setOperatorType(_tmpOperatorType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement is kept for the next subscription.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the pool once this callable is finalized, matching the other
        // deferred reads.
        _statement.release();
      }
    });
  }
}
