/*
 * Implements LoanDao over a RoomDatabase: two statement adapters write Loan rows into bk_loan, and
 * seven query methods read loans, joined loan details and loan-linked bk_trade rows. Both writes
 * run at once on the caller's thread, each inside its own transaction. Six reads return an RxJava
 * Single whose Callable runs the query only when the Single is subscribed; queryLoanData instead
 * queries immediately and returns the value directly. Every read binds its arguments into a pooled
 * RoomSQLiteQuery, maps each cursor row into a Loan, LoanData, Trade or TradeItemData, and skips
 * rows whose operator_type is 2.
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


import com.belnerel.bk.bean.db.LoanData;
import com.belnerel.bk.bean.db.TradeItemData;
import com.belnerel.bk.db.table.Loan;
import com.belnerel.bk.db.table.Trade;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database and the two write adapters, which the constructor builds once and every call
 * then shares. In each adapter, the parameter positions used in bind must line up with the column
 * order in that adapter's SQL text. If a column is added to or removed from one of the statements,
 * the bind method and the matching cursor reads below must change together.
 */
@SuppressWarnings("unchecked")
public final class LoanDao_Impl extends LoanDao {
  /**
   * The database that every method goes through. It is used to open and end transactions, to run
   * the suspend check, and to open each query cursor.
   */
  private final RoomDatabase __db;

  /**
   * Compiles and runs the INSERT statement for one Loan at a time. It is used only by insert.
   */
  private final EntityInsertionAdapter<Loan> __insertionAdapterOfLoan;

  /**
   * Runs the UPDATE statement keyed on loan_id. It is used only by update, through handle.
   */
  private final EntityDeletionOrUpdateAdapter<Loan> __updateAdapterOfLoan;

  /**
   * Both adapters are shared statements tied to __db. Each is compiled from its createQuery text
   * when first used and then reused, so building them here is cheap and opens no connection.
   */
  public LoanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoan = new EntityInsertionAdapter<Loan>(__db) {
      @Override
      public String createQuery() {
        // The nineteen placeholders follow the column list in order, so bind position 1 is loan_id
        // and position 19 is operator_type. OR ABORT means that a row clashing with an existing
        // key fails this one statement with a constraint exception instead of replacing the stored
        // row.
        return "INSERT OR ABORT INTO `bk_loan` (`loan_id`,`trader_id`,`money`,`account_id`,`type`,`start_time`,`time`,`time_type`,`end_time`,`state`,`memo`,`rate`,`rate_type`,`user_id`,`group_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Loan value) {
        // Every nullable String property follows the same pattern: bindNull when the property is
        // null, otherwise bindString. A null passed straight to bindString would be rejected, so
        // the explicit branch is what lets the column hold SQL NULL.
        if (value.getLoanId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLoanId());
        }
        if (value.getTraderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTraderId());
        }
        // money is a primitive double and so can never be null; it is bound as a REAL with no null
        // check.
        stmt.bindDouble(3, value.getMoney());
        if (value.getAccountId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountId());
        }
        // type is a primitive int, stored as an INTEGER with no null branch. The three read
        // methods filter on this same column with their type argument.
        stmt.bindLong(5, value.getType());
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartTime());
        }
        // time is a boxed Integer, so it needs the null branch. For example, a Loan whose
        // getTime() returns null gets NULL at position 7, while a value of 30 is bound as the long
        // 30.
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTime());
        }
        // time_type is boxed as well and follows the same null-or-long pattern as time.
        if (value.getTimeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTimeType());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEndTime());
        }
        // state is a primitive int. The three list queries select on it, using the values 0, 1 and
        // 2.
        stmt.bindLong(10, value.getState());
        if (value.getMemo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMemo());
        }
        // rate is stored as text, not as a number, so whatever string form the Loan holds is what
        // gets saved and read back.
        if (value.getRate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRate());
        }
        // rate_type is boxed and may be null, like time and time_type.
        if (value.getRateType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getRateType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGroupId());
        }
        // add_time and update_time are stored as strings. The list queries sort on add_time with
        // desc, which orders the values as text.
        if (value.getAddTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUpdateTime());
        }
        // version is a long and operator_type an int, and both are always bound. The queries in
        // this class exclude rows whose operator_type equals 2.
        stmt.bindLong(18, value.getVersion());
        stmt.bindLong(19, value.getOperatorType());
      }
    };
    // Uses the same entity-to-statement mapping as the insert adapter, plus one extra parameter
    // that holds the key for the WHERE clause.
    this.__updateAdapterOfLoan = new EntityDeletionOrUpdateAdapter<Loan>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 19 set every column, and position 20 picks the row. If no row has that
        // loan_id, the statement changes nothing and raises no error. Because loan_id is set to
        // the same value it is matched on, this statement cannot change a loan's id.
        return "UPDATE OR ABORT `bk_loan` SET `loan_id` = ?,`trader_id` = ?,`money` = ?,`account_id` = ?,`type` = ?,`start_time` = ?,`time` = ?,`time_type` = ?,`end_time` = ?,`state` = ?,`memo` = ?,`rate` = ?,`rate_type` = ?,`user_id` = ?,`group_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `loan_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Loan value) {
        // Positions 1 through 19 are bound exactly as in the insert adapter, so the two bind
        // methods must stay in step whenever a column changes.
        if (value.getLoanId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLoanId());
        }
        if (value.getTraderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTraderId());
        }
        stmt.bindDouble(3, value.getMoney());
        if (value.getAccountId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountId());
        }
        stmt.bindLong(5, value.getType());
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartTime());
        }
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTime());
        }
        if (value.getTimeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTimeType());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEndTime());
        }
        stmt.bindLong(10, value.getState());
        if (value.getMemo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMemo());
        }
        if (value.getRate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRate());
        }
        if (value.getRateType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getRateType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGroupId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUpdateTime());
        }
        stmt.bindLong(18, value.getVersion());
        stmt.bindLong(19, value.getOperatorType());
        // The WHERE key is taken from the same getLoanId() call used for position 1. For example,
        // a Loan with id "L1" binds "L1" at both position 1 and position 20. A null id binds NULL
        // here, and `loan_id = NULL` matches no row, so the update does nothing.
        if (value.getLoanId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLoanId());
        }
      }
    };
  }

  /**
   * Writes one Loan in its own transaction and blocks the caller until the write finishes.
   */
  @Override
  public void insert(final Loan loan) {
    // Room requires this check before blocking database work; it fails if the caller is inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction wraps a single statement, so a failure leaves no part of it applied.
    __db.beginTransaction();
    try {
      // If the insert throws, for example on a duplicate key under OR ABORT, the next line is
      // skipped and the exception reaches the caller.
      __insertionAdapterOfLoan.insert(loan);
      // Only reached when the insert succeeded. Without this call, endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure. It commits when the transaction was marked successful
      // and rolls back otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the bk_loan row whose loan_id equals loan.getLoanId(), in its own transaction, and
   * blocks the caller until it finishes.
   */
  @Override
  public void update(final Loan loan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and executes the UPDATE. It returns the number of rows changed, which is
      // dropped here, so a loan that matched nothing is not reported to the caller.
      __updateAdapterOfLoan.handle(loan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists loans of one group and one type whose state is 2, joined with their account and trader
   * names, newest start_time first. The query runs again on each subscription to the returned
   * Single.
   */
  @Override
  public Single<List<LoanData>> queryAllBadFinishLoanData(String groupId, int type) {
    // lo.* supplies the nineteen bk_loan columns, and the two aliases add the names. The left join
    // keeps a loan that has no matching account and gives it a null account_name. The inner join
    // drops any loan whose trader_id has no bk_trader row. Rows are ordered by start_time and then
    // by add_time, both descending.
    final String _sql = "select lo.*,a.name as account_name,t.name as trader_name\n"
        + "                    from bk_loan as lo \n"
        + "                    left join bk_account as a on lo.account_id = a.account_id\n"
        + "                    inner join bk_trader as t on lo.trader_id = t.trader_id\n"
        + "                    where lo.group_id = ? and lo.type = ? and lo.state = 2 and lo.operator_type != 2\n"
        + "                    order by lo.start_time desc,lo.add_time desc\n"
        + "    ";
    // Takes a pooled query object with two argument slots. Slot 1 is group_id and slot 2 is type,
    // matching the order of the ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null groupId binds NULL, and `group_id = NULL` is never true in SQL. So a null group
    // yields an empty list, not every group.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // type is bound as a long into the second slot, which is compared with lo.type.
    _statement.bindLong(_argIndex, type);
    // The Callable is not run here. Each subscription runs call(), which opens a fresh cursor on
    // the same bound statement.
    return RxRoom.createSingle(new Callable<List<LoanData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LoanData> call() throws Exception {
        // The false argument means the cursor is not copied into memory first, and null means
        // there is no cancellation signal. The cursor is read directly and closed in the finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name once, before the row loop. A column missing
          // from the result throws here instead of returning wrong data.
          final int _cursorIndexOfLoanId = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_id");
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "time_type");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          // account_name and trader_name come from the SQL aliases, not from bk_loan, and they are
          // the two extra fields that LoanData carries beyond a Loan.
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          final int _cursorIndexOfTraderName = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_name");
          // getCount sizes the list to the exact number of rows. With no rows, the list is empty
          // and the loop body never runs.
          final List<LoanData> _result = new ArrayList<LoanData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpLoanId;
            _tmpLoanId = _cursor.getString(_cursorIndexOfLoanId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            // Boxed columns are checked with isNull first, because getInt on a NULL would return 0
            // and could not be told apart from a real 0.
            final Integer _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getInt(_cursorIndexOfTime);
            }
            final Integer _tmpTimeType;
            if (_cursor.isNull(_cursorIndexOfTimeType)) {
              _tmpTimeType = null;
            } else {
              _tmpTimeType = _cursor.getInt(_cursorIndexOfTimeType);
            }
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            // state, type and operator_type are read into primitives, so a NULL stored in any of
            // them arrives as 0.
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpRate;
            _tmpRate = _cursor.getString(_cursorIndexOfRate);
            final Integer _tmpRateType;
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _tmpRateType = null;
            } else {
              _tmpRateType = _cursor.getInt(_cursorIndexOfRateType);
            }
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
            final String _tmpAccountName;
            // When the left join found no account, this reads null.
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            final String _tmpTraderName;
            _tmpTraderName = _cursor.getString(_cursorIndexOfTraderName);
            // The constructor arguments are positional, so their order must match the LoanData
            // constructor exactly. Swapping two String arguments, for example, would still compile
            // but store the wrong values.
            _result.add(new LoanData(_tmpLoanId,_tmpTraderId,_tmpMoney,_tmpAccountId,_tmpType,_tmpStartTime,_tmpTime,_tmpTimeType,_tmpEndTime,_tmpState,_tmpMemo,_tmpRate,_tmpRateType,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType,_tmpAccountName,_tmpTraderName));
          }
          // The list keeps the order produced by the SQL ORDER BY clause.
          return _result;
        } finally {
          // The cursor is closed even when mapping a row throws. The statement itself is released
          // later, by finalize.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Works like the state-2 query, but selects rows whose state is 1 and sorts only by add_time
   * descending, with no start_time key.
   */
  @Override
  public Single<List<LoanData>> queryAllFinishLoanData(String groupId, int type) {
    // This query uses the same joins as the other loan lists: a missing account still keeps the
    // loan, while a missing trader removes it.
    final String _sql = "select lo.*,a.name as account_name,t.name as trader_name\n"
        + "                    from bk_loan as lo \n"
        + "                    left join bk_account as a on lo.account_id = a.account_id\n"
        + "                    inner join bk_trader as t on lo.trader_id = t.trader_id\n"
        + "                    where lo.group_id = ? and lo.type = ? and lo.state = 1 and lo.operator_type != 2\n"
        + "                    order by lo.add_time desc\n"
        + "    ";
    // The arguments are bound in the same order as in the other list queries: group_id first, then
    // type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in the other list queries, a null groupId matches no rows and gives an empty list.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    // The query runs on each subscription, not when this method is called.
    return RxRoom.createSingle(new Callable<List<LoanData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LoanData> call() throws Exception {
        // An uncopied cursor with no cancellation signal, closed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLoanId = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_id");
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "time_type");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          final int _cursorIndexOfTraderName = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_name");
          // The list is sized to the row count and is empty when nothing matches.
          final List<LoanData> _result = new ArrayList<LoanData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpLoanId;
            _tmpLoanId = _cursor.getString(_cursorIndexOfLoanId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            // The boxed columns time, time_type and rate_type keep NULL as null; primitive columns
            // turn NULL into 0.
            final Integer _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getInt(_cursorIndexOfTime);
            }
            final Integer _tmpTimeType;
            if (_cursor.isNull(_cursorIndexOfTimeType)) {
              _tmpTimeType = null;
            } else {
              _tmpTimeType = _cursor.getInt(_cursorIndexOfTimeType);
            }
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpRate;
            _tmpRate = _cursor.getString(_cursorIndexOfRate);
            final Integer _tmpRateType;
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _tmpRateType = null;
            } else {
              _tmpRateType = _cursor.getInt(_cursorIndexOfRateType);
            }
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
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            final String _tmpTraderName;
            _tmpTraderName = _cursor.getString(_cursorIndexOfTraderName);
            // The positional argument order must match the LoanData constructor, exactly as in the
            // state-2 query.
            _result.add(new LoanData(_tmpLoanId,_tmpTraderId,_tmpMoney,_tmpAccountId,_tmpType,_tmpStartTime,_tmpTime,_tmpTimeType,_tmpEndTime,_tmpState,_tmpMemo,_tmpRate,_tmpRateType,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType,_tmpAccountName,_tmpTraderName));
          }
          return _result;
        } finally {
          // Closing the cursor does not release the pooled statement; finalize does that.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Selects loans with state 0 for the group and type, newest add_time first. The joins,
   * exclusions and mapping are the same as in the state-1 query.
   */
  @Override
  public Single<List<LoanData>> queryAllUnFinishLoanData(String groupId, int type) {
    // A loan without an account is kept with a null account_name, while a loan without a matching
    // trader is left out.
    final String _sql = "select lo.*,a.name as account_name,t.name as trader_name\n"
        + "                    from bk_loan as lo \n"
        + "                    left join bk_account as a on lo.account_id = a.account_id\n"
        + "                    inner join bk_trader as t on lo.trader_id = t.trader_id\n"
        + "                    where lo.group_id = ? and lo.type = ? and lo.state = 0 and lo.operator_type != 2\n"
        + "                    order by lo.add_time desc\n"
        + "    ";
    // Two slots, bound as group_id then type. A null groupId matches nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    // The query runs on each subscription; the statement is released through finalize.
    return RxRoom.createSingle(new Callable<List<LoanData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LoanData> call() throws Exception {
        // A fresh uncopied cursor for each subscription, closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLoanId = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_id");
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "time_type");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          final int _cursorIndexOfTraderName = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_name");
          // Sized from the row count; the list is empty when no loan matches.
          final List<LoanData> _result = new ArrayList<LoanData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpLoanId;
            _tmpLoanId = _cursor.getString(_cursorIndexOfLoanId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            final Integer _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getInt(_cursorIndexOfTime);
            }
            final Integer _tmpTimeType;
            if (_cursor.isNull(_cursorIndexOfTimeType)) {
              _tmpTimeType = null;
            } else {
              _tmpTimeType = _cursor.getInt(_cursorIndexOfTimeType);
            }
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpRate;
            _tmpRate = _cursor.getString(_cursorIndexOfRate);
            final Integer _tmpRateType;
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _tmpRateType = null;
            } else {
              _tmpRateType = _cursor.getInt(_cursorIndexOfRateType);
            }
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
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            final String _tmpTraderName;
            _tmpTraderName = _cursor.getString(_cursorIndexOfTraderName);
            // The constructor arguments must stay in the same positional order as LoanData
            // declares them.
            _result.add(new LoanData(_tmpLoanId,_tmpTraderId,_tmpMoney,_tmpAccountId,_tmpType,_tmpStartTime,_tmpTime,_tmpTimeType,_tmpEndTime,_tmpState,_tmpMemo,_tmpRate,_tmpRateType,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType,_tmpAccountName,_tmpTraderName));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Loads one bare Loan by id with no joins, so a loan with no trader row is still found. When no
   * row matches, the Single fails with EmptyResultSetException instead of emitting null.
   */
  @Override
  public Single<Loan> queryForLoanId(String loanId) {
    // select * returns only the nineteen bk_loan columns, which is why no name columns are looked
    // up below.
    final String _sql = "select * from bk_loan where loan_id = ? and operator_type != 2";
    // One slot for the id. A null loanId binds NULL, matches nothing, and so ends in the
    // empty-result error.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loanId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loanId);
    }
    // The query runs when the Single is subscribed, and the statement is released when this
    // Callable is garbage-collected.
    return RxRoom.createSingle(new Callable<Loan>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Loan call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes cover exactly the nineteen Loan fields. A missing column throws before any row
          // is read.
          final int _cursorIndexOfLoanId = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_id");
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "time_type");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final Loan _result;
          // Only the first row is used. If more than one row had the same id, the rest would be
          // ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpLoanId;
            _tmpLoanId = _cursor.getString(_cursorIndexOfLoanId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            final Integer _tmpTime;
            // time, time_type and rate_type keep NULL as null, as in the list queries.
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getInt(_cursorIndexOfTime);
            }
            final Integer _tmpTimeType;
            if (_cursor.isNull(_cursorIndexOfTimeType)) {
              _tmpTimeType = null;
            } else {
              _tmpTimeType = _cursor.getInt(_cursorIndexOfTimeType);
            }
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpRate;
            _tmpRate = _cursor.getString(_cursorIndexOfRate);
            final Integer _tmpRateType;
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _tmpRateType = null;
            } else {
              _tmpRateType = _cursor.getInt(_cursorIndexOfRateType);
            }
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
            // The argument order is positional and must match the Loan constructor, which takes
            // the same fields as LoanData minus the two names.
            _result = new Loan(_tmpLoanId,_tmpTraderId,_tmpMoney,_tmpAccountId,_tmpType,_tmpStartTime,_tmpTime,_tmpTimeType,_tmpEndTime,_tmpState,_tmpMemo,_tmpRate,_tmpRateType,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType);
          } else {
            // No row leaves the result null, which the next check turns into an error.
            _result = null;
          }
          if(_result == null) {
            // Throwing inside call() is what turns an empty result into an error on the Single.
            // The message includes the SQL text from _statement.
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
   * Synchronous single lookup: it runs at once on the calling thread, returns the joined LoanData
   * for the id, or returns null when nothing matches.
   */
  @Override
  public LoanData queryLoanData(String loanId) {
    // The inner join on bk_trader means that a loan with no trader row returns null here, even
    // though queryForLoanId would find it. The ORDER BY only matters if more than one row matches,
    // since only the first row is read.
    final String _sql = "select lo.*,a.name as account_name,t.name as trader_name\n"
        + "                    from bk_loan as lo \n"
        + "                    left join bk_account as a on lo.account_id = a.account_id\n"
        + "                    inner join bk_trader as t on lo.trader_id = t.trader_id\n"
        + "                    where lo.loan_id = ? and lo.operator_type != 2\n"
        + "                    order by lo.start_time desc,lo.add_time desc\n"
        + "                    ";
    // One slot for the id. A null loanId matches no row, so the method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loanId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loanId);
    }
    // This method blocks the caller, so it makes the same suspend check as the write methods
    // before opening the cursor.
    __db.assertNotSuspendingTransaction();
    // An uncopied cursor with no cancellation signal, closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLoanId = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_id");
      final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "time_type");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
      final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
      final int _cursorIndexOfTraderName = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_name");
      final LoanData _result;
      // Only the first row is mapped.
      if (_cursor.moveToFirst()) {
        final String _tmpLoanId;
        _tmpLoanId = _cursor.getString(_cursorIndexOfLoanId);
        final String _tmpTraderId;
        _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
        final double _tmpMoney;
        _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final Integer _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(_cursorIndexOfTime);
        }
        final Integer _tmpTimeType;
        if (_cursor.isNull(_cursorIndexOfTimeType)) {
          _tmpTimeType = null;
        } else {
          _tmpTimeType = _cursor.getInt(_cursorIndexOfTimeType);
        }
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final String _tmpMemo;
        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        final String _tmpRate;
        _tmpRate = _cursor.getString(_cursorIndexOfRate);
        final Integer _tmpRateType;
        if (_cursor.isNull(_cursorIndexOfRateType)) {
          _tmpRateType = null;
        } else {
          _tmpRateType = _cursor.getInt(_cursorIndexOfRateType);
        }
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
        final String _tmpAccountName;
        // account_name comes from the left join and is null when the loan has no matching account.
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        final String _tmpTraderName;
        _tmpTraderName = _cursor.getString(_cursorIndexOfTraderName);
        // The positional order must match the LoanData constructor.
        _result = new LoanData(_tmpLoanId,_tmpTraderId,_tmpMoney,_tmpAccountId,_tmpType,_tmpStartTime,_tmpTime,_tmpTimeType,_tmpEndTime,_tmpState,_tmpMemo,_tmpRate,_tmpRateType,_tmpUserId,_tmpGroupId,_tmpAddTime,_tmpUpdateTime,_tmpVersion,_tmpOperatorType,_tmpAccountName,_tmpTraderName);
      } else {
        // Unlike queryForLoanId, an empty result here gives null to the caller and does not throw.
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the statement are given back right away, because nothing runs later
      // that would still need the bound statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the bk_trade rows linked to one loan in one group, newest first, as bare Trade objects
   * with no joins.
   */
  @Override
  public Single<List<Trade>> queryLoanTrades(String groupId, String loanId) {
    // A trade counts as belonging to a loan when its type is 8 and its type_id holds the loan id.
    // Rows are ordered by date and then by add_time, both descending.
    final String _sql = "select * from bk_trade where group_id = ? and type = 8 and type_id = ? and operator_type != 2 order by date desc,add_time desc";
    // Two slots: group_id first, then the loan id for type_id. A null in either one matches
    // nothing and gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (loanId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loanId);
    }
    // Runs on each subscription, and the statement is released when the Callable is collected.
    return RxRoom.createSingle(new Callable<List<Trade>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Trade> call() throws Exception {
        // An uncopied cursor, closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes for all nineteen bk_trade columns read below. A column missing from the table
          // throws here.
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
          // Sized from the row count; the list is empty when the loan has no matching trades.
          final List<Trade> _result = new ArrayList<Trade>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trade _item;
            // Trade is filled through setters rather than a constructor, so the field order here
            // does not matter, but each setter must read its own column index.
            _item = new Trade();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item.setTradeId(_tmpTradeId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item.setMoney(_tmpMoney);
            final int _tmpTradeType;
            // trade_type, type and state are read with getInt, so a NULL in any of them becomes 0
            // on the Trade.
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
            // Items are added in the order set by the ORDER BY clause.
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
   * Lists trades of one type and type_id in a group, enriched with bill-type display fields,
   * project fields and the account name. The arguments are in a different order from the SQL
   * placeholders, as handled below.
   */
  @Override
  public Single<List<TradeItemData>> queryLoanTradeTradeItemDatas(String groupId, int type,
      String typeId) {
    // All three joins are left joins, so a trade with no bill type, project or account still
    // appears, with NULL in those fields. a.name is aliased to account_name because bt.name is
    // already returned under the column name `name`.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
        + "                  t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
        + "                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
        + "                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name\n"
        + "            FROM bk_trade AS t\n"
        + "            LEFT JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id\n"
        + "            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n"
        + "            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
        + "            WHERE t.type = ?\n"
        + "              AND t.type_id = ?\n"
        + "              AND t.group_id = ?\n"
        + "              AND t.operator_type != 2\n"
        + "              ORDER BY t.date DESC,t.add_time DESC";
    // Three slots, bound in SQL order rather than argument order. For example, calling with ("g1",
    // 8, "L1") binds 8 to slot 1, "L1" to slot 2 and "g1" to slot 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // type is bound first because `t.type = ?` is the first placeholder in the WHERE clause.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null typeId binds NULL, and `type_id = NULL` never matches, so the list comes back empty.
    if (typeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeId);
    }
    _argIndex = 3;
    // groupId fills the third slot, matching `t.group_id = ?`. A null groupId also gives an empty
    // list.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // Runs on each subscription, and the statement is released when the Callable is collected.
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<TradeItemData> call() throws Exception {
        // An uncopied cursor with no cancellation signal, closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTradeId = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfTraderId = CursorUtil.getColumnIndexOrThrow(_cursor, "trader_id");
          final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_type");
          final int _cursorIndexOfPayTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_type_id");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          // The selected column is bill_type_id; its index is stored under the BillId name because
          // TradeItemData exposes it through setBillId.
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_type_id");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          // `name` resolves to bt.name, since the account name was given its own alias. It is null
          // when the trade has no matching bill type.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          // Sized from the row count; the list is empty when no trade matches.
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TradeItemData _item;
            // TradeItemData is filled through setters, so only the pairing of each column index
            // with its setter matters, not the order.
            _item = new TradeItemData();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item.setTradeId(_tmpTradeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item.setMoney(_tmpMoney);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _item.setBookId(_tmpBookId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _item.setTypeId(_tmpTypeId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _item.setTraderId(_tmpTraderId);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _item.setPayTypeId(_tmpPayTypeId);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _item.setMemo(_tmpMemo);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            // bill_type_id from bk_trade is stored through setBillId, so a caller reading the bill
            // id gets this column.
            _item.setBillId(_tmpBillId);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _item.setAddTime(_tmpAddTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            _item.setColor(_tmpColor);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item.setProjectId(_tmpProjectId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            _item.setProjectName(_tmpProjectName);
            final int _tmpProjectState;
            // project_state is read with getInt, so a trade with no matching project arrives with
            // 0 here, not null, while its projectId and projectName stay null.
            _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
            _item.setProjectState(_tmpProjectState);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            // account_name is null when pay_type_id matched no account in the same group.
            _item.setAccountName(_tmpAccountName);
            _result.add(_item);
          }
          // The list keeps the order of date descending, then add_time descending.
          return _result;
        } finally {
          // Closing the cursor leaves the statement bound for any later subscription; finalize
          // releases it.
          _cursor.close();
        }
      }
    });
  }
}
