package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.belnerel.bk.bean.db.TradeItemData;
import com.belnerel.bk.db.table.Trade;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO whose queries read result columns by name. Any column renamed or removed in the SQL
 * makes getColumnIndexOrThrow throw when the query runs.
 */
public final class TradeDao_Impl extends TradeDao {
  /**
   * Database that every query here runs against. It is used both for blocking calls and inside the
   * Single callables.
   */
  private final RoomDatabase __db;

  /**
   * Lazy lookup of one trade with its bill type, project, account and member details. Nothing runs
   * until the Single is subscribed.
   */
  @Override
  public Single<TradeItemData> getTradeDataByTradeId(String tradeId) {
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
        + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
        + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
        + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name \n"
        + "                    FROM bk_trade AS t \n"
        + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  \n"
        + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id \n"
        + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
        + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
        + "                    WHERE t.trade_id = ? AND t.operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and "t.trade_id = NULL" is never true, so the Single then always fails
    // with EmptyResultSetException.
    if (tradeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tradeId);
    }
    // Only one row is read. The Single emits EmptyResultSetException instead of null when the
    // trade is missing or has operator_type 2. The same happens when no bill type matches group,
    // book and bill_type_id, because that join is INNER.
    return RxRoom.createSingle(new Callable<TradeItemData>() {
      // The statement is released only when the callable is collected, not after each call. This
      // lets the Single be subscribed again with the same bound statement; each call still closes
      // its own cursor.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public TradeItemData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up once per call before any row is read, so a missing column fails
          // even on an empty result.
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
          final int _cursorIndexOfBillTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_type_id");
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
          final TradeItemData _result;
          // If the joins yield several rows for one trade id, only the first is used.
          if(_cursor.moveToFirst()) {
            _result = new TradeItemData();
            _result.setTradeId(_cursor.getString(_cursorIndexOfTradeId));
            _result.setDate(_cursor.getString(_cursorIndexOfDate));
            _result.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
            _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.setTypeId(_cursor.getString(_cursorIndexOfTypeId));
            _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
            _result.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
            _result.setTraderId(_cursor.getString(_cursorIndexOfTraderId));
            _result.setTradeType(_cursor.getInt(_cursorIndexOfTradeType));
            _result.setPayTypeId(_cursor.getString(_cursorIndexOfPayTypeId));
            _result.setMemo(_cursor.getString(_cursorIndexOfMemo));
            _result.setState(_cursor.getInt(_cursorIndexOfState));
            // bill_type_id is stored through setBillId on this bean.
            _result.setBillId(_cursor.getString(_cursorIndexOfBillTypeId));
            _result.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
            _result.setAddTime(_cursor.getString(_cursorIndexOfAddTime));
            _result.setName(_cursor.getString(_cursorIndexOfName));
            _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
            _result.setColor(_cursor.getString(_cursorIndexOfColor));
            // This is p.project_id from the LEFT JOIN, so it is null when no project row matches,
            // even if the trade's own project_id is set.
            _result.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            _result.setProjectName(_cursor.getString(_cursorIndexOfProjectName));
            _result.setProjectState(_cursor.getInt(_cursorIndexOfProjectState));
            _result.setAccountName(_cursor.getString(_cursorIndexOfAccountName));
            _result.setMemberId(_cursor.getString(_cursorIndexOfMemberId));
            _result.setMemberName(_cursor.getString(_cursorIndexOfMemberName));
          } else {
            _result = null;
          }
          if (_result == null) throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Blocking read of the raw trade rows of one book in a group. Only bill_type_id values longer
   * than four characters are kept. Unlike the joined queries, rows with operator_type 2 are not
   * excluded. A null id binds NULL, and "= NULL" never matches, so the result is then an empty
   * list.
   */
  @Override
  public List<Trade> getTradeInBook(String groupId, String bookId) {
    final String _sql = "select * from bk_trade where group_id = ? and book_id = ? and length(bill_type_id)>4";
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
    // Room checks that this blocking query is not running inside a suspending transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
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
      // The cursor count only presizes the list. An empty result gives an empty list, never null.
      final List<Trade> _result = new ArrayList<Trade>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Trade _item;
        _item = new Trade();
        _item.setTradeId(_cursor.getString(_cursorIndexOfTradeId));
        _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
        _item.setTradeType(_cursor.getInt(_cursorIndexOfTradeType));
        _item.setPayTypeId(_cursor.getString(_cursorIndexOfPayTypeId));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setMemo(_cursor.getString(_cursorIndexOfMemo));
        _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
        _item.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setTypeId(_cursor.getString(_cursorIndexOfTypeId));
        _item.setBillTypeId(_cursor.getString(_cursorIndexOfBillTypeId));
        _item.setTraderId(_cursor.getString(_cursorIndexOfTraderId));
        _item.setState(_cursor.getInt(_cursorIndexOfState));
        _item.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
        _item.setAddTime(_cursor.getString(_cursorIndexOfAddTime));
        _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        _item.setOperatorType(_cursor.getInt(_cursorIndexOfOperatorType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lazy query for all live trades of one trader in a group, joined with bill type, project,
   * account and member. The same joins as the single-trade lookup apply, so a trade without a
   * matching bill type is left out. No rows give an empty list, not an error.
   */
  @Override
  public Single<List<TradeItemData>> getTradeInTrader(String groupId, String traderId) {
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
        + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
        + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
        + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name \n"
        + "                    FROM bk_trade AS t \n"
        + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  \n"
        + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n"
        + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
        + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
        + "                    WHERE t.group_id = ? AND t.trader_id = ? AND t.operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (traderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, traderId);
    }
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      // Released on finalization so that every subscription can re-run the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<TradeItemData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // The cursor is closed on every call, even if a column lookup throws because the SELECT
        // list changed.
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
          final int _cursorIndexOfBillTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_type_id");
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
            _item.setTradeId(_cursor.getString(_cursorIndexOfTradeId));
            _item.setDate(_cursor.getString(_cursorIndexOfDate));
            _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
            _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.setTypeId(_cursor.getString(_cursorIndexOfTypeId));
            _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
            _item.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
            _item.setTraderId(_cursor.getString(_cursorIndexOfTraderId));
            _item.setTradeType(_cursor.getInt(_cursorIndexOfTradeType));
            _item.setPayTypeId(_cursor.getString(_cursorIndexOfPayTypeId));
            _item.setMemo(_cursor.getString(_cursorIndexOfMemo));
            _item.setState(_cursor.getInt(_cursorIndexOfState));
            _item.setBillId(_cursor.getString(_cursorIndexOfBillTypeId));
            _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
            _item.setAddTime(_cursor.getString(_cursorIndexOfAddTime));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
            _item.setColor(_cursor.getString(_cursorIndexOfColor));
            _item.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            _item.setProjectName(_cursor.getString(_cursorIndexOfProjectName));
            _item.setProjectState(_cursor.getInt(_cursorIndexOfProjectState));
            _item.setAccountName(_cursor.getString(_cursorIndexOfAccountName));
            _item.setMemberId(_cursor.getString(_cursorIndexOfMemberId));
            _item.setMemberName(_cursor.getString(_cursorIndexOfMemberName));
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
   * Blocking query for one page of a project's trades across the given books, newest day first and
   * newest entry first within a day. bookIdList must not be null, since its size is read before
   * any binding. An empty list gives "IN ()", which matches nothing, so the result is empty.
   */
  @Override
  public List<TradeItemData> getTradeListInProject(String groupId, String projectId,
      List<String> bookIdList, String date, int pageSize) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.user_id,t.group_id,t.trader_id,t.trade_type,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM bk_trade AS t  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN (");
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT DISTINCT t1.date");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            FROM bk_trade t1");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            WHERE t1.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // The comparison is strict, so trades on the given date itself are left out. A caller that
    // passes the oldest date of the previous page gets the next older days. The date is bound as
    // text, so the order is text order.
    _stringBuilder.append("                                AND t1.date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.project_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.book_id IN (");
    final int _inputSize = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // The date subquery keeps only bill_type_id values of four or more characters. The outer query
    // has no such filter, so dates are chosen by this rule, while the rows returned on those dates
    // are not.
    _stringBuilder.append("                                AND length(t1.bill_type_id) >= 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            ORDER BY t1.date DESC");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Paging is by day, not by row. The subquery picks up to pageSize distinct dates strictly
    // before the given date, and this join then returns every matching trade on those dates. A
    // page can hold many more than pageSize rows, and a day is never split across pages.
    _stringBuilder.append("                            ) d ON t.date = d.date ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  AND t.project_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  AND t.book_id IN (");
    final int _inputSize_1 = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
    // Entries with operator_type 2 are excluded in both the date subquery and the outer rows.
    _stringBuilder.append("                  AND t.operator_type != 2 ");
    _stringBuilder.append("\n");
    _stringBuilder.append("              ORDER BY t.date DESC,t.add_time DESC");
    final String _sql = _stringBuilder.toString();
    // Placeholder count is 6 fixed values plus the book list twice. For two book ids: 1 group, 2
    // date, 3 project, 4-5 books, 6 limit, 7 group, 8 project, 9-10 books, so 10 in all. Adding or
    // moving a "?" in the text above shifts every index bound below.
    final int _argCount = 6 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 3;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 4;
    // Null ids are bound as SQL NULL. "IN" never matches NULL, so such entries select nothing.
    for (String _item : bookIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The LIMIT value comes right after the first book list, so its index moves with the list
    // size. With two book ids it is 6.
    _argIndex = 4 + _inputSize;
    // In SQLite a negative LIMIT means no limit, so a negative pageSize returns all earlier dates.
    // Zero returns no rows at all.
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 5 + _inputSize;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 6 + _inputSize;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 7 + _inputSize;
    // The same list is bound a second time for the outer query's "IN". Both loops must run over
    // the same list in the same order as the placeholders.
    for (String _item_1 : bookIdList) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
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
      final int _cursorIndexOfBillTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_type_id");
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
        final TradeItemData _item_2;
        _item_2 = new TradeItemData();
        _item_2.setTradeId(_cursor.getString(_cursorIndexOfTradeId));
        _item_2.setDate(_cursor.getString(_cursorIndexOfDate));
        _item_2.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
        _item_2.setBookId(_cursor.getString(_cursorIndexOfBookId));
        _item_2.setType(_cursor.getInt(_cursorIndexOfType));
        _item_2.setTypeId(_cursor.getString(_cursorIndexOfTypeId));
        _item_2.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item_2.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
        _item_2.setTraderId(_cursor.getString(_cursorIndexOfTraderId));
        _item_2.setTradeType(_cursor.getInt(_cursorIndexOfTradeType));
        _item_2.setPayTypeId(_cursor.getString(_cursorIndexOfPayTypeId));
        _item_2.setMemo(_cursor.getString(_cursorIndexOfMemo));
        _item_2.setState(_cursor.getInt(_cursorIndexOfState));
        _item_2.setBillId(_cursor.getString(_cursorIndexOfBillTypeId));
        _item_2.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
        _item_2.setAddTime(_cursor.getString(_cursorIndexOfAddTime));
        _item_2.setName(_cursor.getString(_cursorIndexOfName));
        _item_2.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item_2.setColor(_cursor.getString(_cursorIndexOfColor));
        _item_2.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
        _item_2.setProjectName(_cursor.getString(_cursorIndexOfProjectName));
        _item_2.setProjectState(_cursor.getInt(_cursorIndexOfProjectState));
        _item_2.setAccountName(_cursor.getString(_cursorIndexOfAccountName));
        _item_2.setMemberId(_cursor.getString(_cursorIndexOfMemberId));
        _item_2.setMemberName(_cursor.getString(_cursorIndexOfMemberName));
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
