package com.belnerel.bk.db.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;
import com.belnerel.bk.bean.db.TotalOutInMoney;
import com.belnerel.bk.bean.db.TradeItemData;
import com.belnerel.bk.db.table.Trade;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for bk_trade. Every query binds its arguments by position, so each bound index must
 * keep matching the order of the ? placeholders in its SQL.
 */
@SuppressWarnings("unchecked")
public final class TradeDao_Impl extends TradeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Trade> __insertionAdapterOfTrade;

  private final EntityDeletionOrUpdateAdapter<Trade> __updateAdapterOfTrade;

  private final SharedSQLiteStatement __preparedStmtOfRestore;

  @Override
  public List<TotalOutInMoney> getTypeTradeMoney(String groupId, String bookId, String startDate,
      String endDate, int type) {
    // TOTAL is used instead of SUM because it returns 0.0 rather than NULL, so money is never
    // null. Dates are compared as text, so the stored date format must sort lexically in date
    // order. A null groupId or bookId never satisfies "=", so the result is empty.
    final String _sql = "select TOTAL(t.money) AS money,t.trade_type  as tradeType\n"
        + "             FROM bk_trade t\n"
        + "             WHERE t.group_id =?\n"
        + "             AND t.book_id =?\n"
        + "             AND t.date >= ?\n"
        + "             AND t.date <= ?\n"
        + "             AND t.type = ?\n"
        + "             AND length(t.bill_type_id) > 4\n"
        + "             AND t.operator_type != 2 \n"
        + "             GROUP BY trade_type";
    // The 5 must equal the number of placeholders in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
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
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDate);
    }
    _argIndex = 4;
    if (endDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endDate);
    }
    _argIndex = 5;
    // type is the only numeric argument and is bound as a long to match t.type.
    _statement.bindLong(_argIndex, type);
    // Throws if called from inside a suspending transaction, because this blocking call would run
    // outside it.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeType");
      // Capacity is the row count, which is one per distinct trade_type.
      final List<TotalOutInMoney> _result = new ArrayList<TotalOutInMoney>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TotalOutInMoney _item;
        final double _tmpMoney;
        _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        final int _tmpTradeType;
        _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
        _item = new TotalOutInMoney(_tmpMoney,_tmpTradeType);
        _result.add(_item);
      }
      // The finally block closes the cursor and returns the pooled query on both the normal and
      // the exception paths.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Trade item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrade.insert(item);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void restore(String groupId, long updateTime, String bookId, String memberId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRestore.acquire();
    // updateTime goes to placeholder 1, ahead of groupId, bookId and memberId, even though it is
    // the second method parameter. Reordering the parameters or the SQL means changing these
    // indices together.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 4;
    if (memberId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, memberId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so matching no rows is not reported to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after endTransaction and inside finally, so the shared statement returns
      // to its owner even when execution throws.
      __preparedStmtOfRestore.release(_stmt);
    }
  }

  @Override
  public Single<List<TradeItemData>> searchTradeByEqual(String groupId, String searchKey) {
    // The INNER JOIN drops trades with no bill type row in the same group and book. The LEFT JOINs
    // keep trades whose project, account or member is missing, and those columns come back null.
    // The account name is aliased so it does not clash with bt.name.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
        + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
        + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
        + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name\n"
        + "                    FROM bk_trade AS t\n"
        + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id\n"
        + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n"
        + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
        + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
        + "                    WHERE t.group_id = ?\n"
        + "                       AND (t.money =?)\n"
        + "                       AND t.operator_type !=2 ORDER BY t.date DESC,t.add_time DESC";
    // The bindings are made once here and reused by every subscription, because call() does not
    // re-bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // searchKey is bound as text and compared directly with t.money. A null key matches nothing.
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      public List<TradeItemData> call() throws Exception {
        // Each subscription opens and closes its own cursor on the shared, already-bound query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name, so renaming a column or alias in _sql without updating these
          // strings makes this throw.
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
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_type_id");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          // "name" is the bill type name from bt, not the account name.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TradeItemData _item;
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
            // When the LEFT JOIN finds no project, the column is null and getInt yields 0, so a
            // missing project reads as state 0.
            _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
            _item.setProjectState(_tmpProjectState);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            _item.setMemberId(_tmpMemberId);
            final String _tmpMemberName;
            _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
            _item.setMemberName(_tmpMemberName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the Callable is collected, not after call(), so that
        // resubscribing the Single can still use the bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<TradeItemData>> searchTradeByLike(String groupId, String searchKey) {
    // searchKey is used as the whole LIKE pattern. Any % or _ wildcards must already be in it,
    // otherwise only exact text matches. A null key makes every LIKE null, so nothing matches.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
        + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
        + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
        + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name\n"
        + "                    FROM bk_trade AS t\n"
        + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id\n"
        + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n"
        + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
        + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
        + "                    WHERE t.group_id = ?\n"
        + "                       AND (t.memo LIKE? OR bt.name LIKE? \n"
        + "                            OR t.trader_id in (select trader_id from bk_trader where name Like ?))\n"
        + "                       AND t.operator_type !=2 ORDER BY t.date DESC,t.add_time DESC";
    // There are four placeholders: groupId, then the same searchKey three times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The same key is bound to placeholders 2, 3 and 4 in turn. Adding another LIKE to _sql needs
    // another binding and a higher count above.
    _argIndex = 2;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex = 3;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex = 4;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      public List<TradeItemData> call() throws Exception {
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
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_type_id");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TradeItemData _item;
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
            _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
            _item.setProjectState(_tmpProjectState);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            _item.setMemberId(_tmpMemberId);
            final String _tmpMemberName;
            _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
            _item.setMemberName(_tmpMemberName);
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
  public void update(Trade item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrade.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<Trade> item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrade.handleMultiple(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
