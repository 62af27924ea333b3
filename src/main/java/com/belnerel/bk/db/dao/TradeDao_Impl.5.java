package com.belnerel.bk.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.belnerel.bk.bean.db.TradeItemData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of the TradeDao paging queries. Each method expands its IN lists to
 * match the list sizes, binds every placeholder by absolute position, and returns a Single that
 * runs the query when subscribed.
 */
public final class TradeDao_Impl extends TradeDao {
  /**
   * Database the queries run against. It is only read inside call(), so nothing touches it until
   * the Single is subscribed.
   */
  private final RoomDatabase __db;

  /**
   * Returns trades for whole days, newest first. The inner select picks the distinct dates, and
   * the outer select returns every matching trade on those dates. Every list must be non-null,
   * because size() is called on each one. An empty list renders as "in ()", which matches no row,
   * so the result is empty. A null element is bound as NULL and never equals any id.
   */
  @Override
  public Single<List<TradeItemData>> getPvdTradeBillTypeData(final String groupId,
      final List<String> bookId, final List<String> project, final List<String> billType,
      final String currentDate, final String monthFirstDate, final int tradeType,
      final int pageSize) {
    // The SQL is assembled at call time because each IN list needs one placeholder per element.
    // Only the list lengths change the text; the values always go through bind calls.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.user_id,t.group_id,t.trader_id,t.trade_type,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM bk_trade AS t");
    _stringBuilder.append("\n");
    // Inner join: a trade with no bill type row for the same group, book and bill id is dropped
    // from the result.
    _stringBuilder.append("            INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id");
    _stringBuilder.append("\n");
    // Left joins keep trades that have no project, account or member row. The columns from those
    // tables then come back NULL.
    _stringBuilder.append("            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
    _stringBuilder.append("\n");
    // Joining on this subquery turns the page size into a count of days, not trades. All trades on
    // a selected date are returned, however many there are.
    _stringBuilder.append("            INNER JOIN (");
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT DISTINCT t1.date");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            FROM bk_trade t1");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            WHERE t1.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.book_id in (");
    final int _inputSize = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.project_id in (");
    final int _inputSize_1 = project.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.bill_type_id in (");
    final int _inputSize_2 = billType.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.trade_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // This filter and the "in (" lists only narrow which dates are picked. The outer query repeats
    // the lists, but not this length test.
    _stringBuilder.append("                                AND length(t1.bill_type_id) >= 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            ORDER BY t1.date DESC");
    _stringBuilder.append("\n");
    // LIMIT applies after DISTINCT and ORDER BY date DESC, so it caps the number of newest
    // distinct dates.
    _stringBuilder.append("                            LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Join on the date value alone. The outer WHERE must repeat the group, book, project, bill
    // type and trade type filters, or other trades on the same date would come in.
    _stringBuilder.append("                            ) d ON t.date = d.date");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.operator_type != 2");
    _stringBuilder.append("\n");
    // Each list is expanded a second time here. Its size therefore counts twice in _argCount, and
    // each list is bound twice below.
    _stringBuilder.append("               AND t.bill_type_id in (");
    final int _inputSize_3 = billType.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.book_id in (");
    final int _inputSize_4 = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_4);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.project_id in (");
    final int _inputSize_5 = project.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_5);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.trade_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // add_time breaks ties within one date, so the order is stable for trades that share a date.
    _stringBuilder.append("               ORDER BY t.date DESC,t.add_time DESC");
    final String _sql = _stringBuilder.toString();
    // Nine single placeholders plus one per list element, with each list counted twice. Example: 2
    // book ids, 1 project and 3 bill types give 9 + 2+1+3 + 3+2+1 = 21.
    final int _argCount = 9 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4 + _inputSize_5;
    // The statement comes from Room's shared pool, so it must be released back (see finalize
    // below). It must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null groupId is bound as NULL, and "group_id = NULL" is never true, so the query returns
    // no rows.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (monthFirstDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthFirstDate);
    }
    _argIndex = 3;
    if (currentDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentDate);
    }
    _argIndex = 4;
    // List values start at position 4, right after the three single placeholders, and follow the
    // order in which the lists appear in the SQL text.
    for (String _item : bookId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Each start index is computed from the sizes, not carried over from the previous loop.
    // Example: with 2 book ids, project values start at 4 + 2 = 6.
    _argIndex = 4 + _inputSize;
    for (String _item_1 : project) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    for (String _item_2 : billType) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_2);
      }
      _argIndex ++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, tradeType);
    _argIndex = 6 + _inputSize + _inputSize_1 + _inputSize_2;
    // Start of the outer WHERE bindings. They follow the same order as the outer placeholders:
    // group, bill types, book ids, projects, the two BETWEEN bounds, and trade type.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    for (String _item_3 : billType) {
      if (_item_3 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_3);
      }
      _argIndex ++;
    }
    // Offsets here add up the sizes of the inner lists and of the outer lists bound so far. Adding
    // or reordering an IN clause means shifting every index after it.
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    for (String _item_4 : bookId) {
      if (_item_4 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_4);
      }
      _argIndex ++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4;
    for (String _item_5 : project) {
      if (_item_5 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_5);
      }
      _argIndex ++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4 + _inputSize_5;
    if (currentDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentDate);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4 + _inputSize_5;
    if (monthFirstDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthFirstDate);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4 + _inputSize_5;
    _statement.bindLong(_argIndex, pageSize);
    // Nothing runs here. The query executes on each subscription, and every subscription reuses
    // the same bound statement.
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<TradeItemData> call() throws Exception {
        // Runs directly against __db without a cancellation signal. The cursor is closed in the
        // finally block even if a column lookup or mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, and a missing name throws. Renaming a selected column
          // or alias in the SQL must be matched here.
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
          // "name", "icon" and "color" come from bk_bill_type. Selecting a second column with the
          // same name from another table would make these lookups ambiguous.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          // account_name is the alias for a.name. Without the alias it would clash with bt.name.
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
          // Presized to the row count. The loop below adds exactly one item per row.
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TradeItemData _item_6;
            _item_6 = new TradeItemData();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item_6.setTradeId(_tmpTradeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item_6.setDate(_tmpDate);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item_6.setMoney(_tmpMoney);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _item_6.setBookId(_tmpBookId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item_6.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _item_6.setTypeId(_tmpTypeId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item_6.setUserId(_tmpUserId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item_6.setGroupId(_tmpGroupId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _item_6.setTraderId(_tmpTraderId);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item_6.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _item_6.setPayTypeId(_tmpPayTypeId);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _item_6.setMemo(_tmpMemo);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item_6.setState(_tmpState);
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillTypeId);
            _item_6.setBillId(_tmpBillId);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item_6.setUpdateTime(_tmpUpdateTime);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _item_6.setAddTime(_tmpAddTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_6.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_6.setIcon(_tmpIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            _item_6.setColor(_tmpColor);
            final String _tmpProjectId;
            // After the left join on bk_project, a trade with no matching project yields a null
            // project id and name.
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item_6.setProjectId(_tmpProjectId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            _item_6.setProjectName(_tmpProjectName);
            final int _tmpProjectState;
            // getInt returns 0 for a NULL project_state, so a trade without a project reads as
            // state 0.
            _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
            _item_6.setProjectState(_tmpProjectState);
            final String _tmpAccountName;
            // Null when the left join finds no account for pay_type_id in the group.
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_6.setAccountName(_tmpAccountName);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            _item_6.setMemberId(_tmpMemberId);
            final String _tmpMemberName;
            _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
            _item_6.setMemberName(_tmpMemberName);
            _result.add(_item_6);
          }
          return _result;
        } finally {
          // Closes the cursor on both normal return and exception. The statement itself stays
          // bound for later subscriptions.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Same day-paged query as getPvdTradeBillTypeData, limited to trades whose project_id IS NULL.
   * The project list is dropped, so every project column in the result comes back NULL or 0.
   */
  @Override
  public Single<List<TradeItemData>> getPvdTradeBillTypeDataWithProjectNull(final String groupId,
      final List<String> bookId, final List<String> billType, final String currentDate,
      final String monthFirstDate, final int tradeType, final int pageSize) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.user_id,t.group_id,t.trader_id,t.trade_type,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM bk_trade AS t");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id");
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
    _stringBuilder.append("                                AND t1.date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.book_id in (");
    final int _inputSize = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // IS NULL is needed because "in (...)" never matches a NULL project_id, even if a NULL is
    // bound into the list.
    _stringBuilder.append("                                AND t1.project_id IS NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.bill_type_id in (");
    final int _inputSize_1 = billType.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.trade_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND length(t1.bill_type_id) >= 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            ORDER BY t1.date DESC");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            ) d ON t.date = d.date");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.bill_type_id in (");
    final int _inputSize_2 = billType.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.book_id in (");
    final int _inputSize_3 = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Must match the inner filter. Otherwise the selected dates would bring in trades that do have
    // a project.
    _stringBuilder.append("               AND t.project_id IS NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.trade_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ORDER BY t.date DESC,t.add_time DESC");
    final String _sql = _stringBuilder.toString();
    // Four list expansions instead of six. Example: 2 book ids and 3 bill types give 9 + 2+3 + 3+2
    // = 19.
    final int _argCount = 9 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (monthFirstDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthFirstDate);
    }
    _argIndex = 3;
    if (currentDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentDate);
    }
    _argIndex = 4;
    for (String _item : bookId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // With no project list, bill type values follow straight after the book ids. Example: 2 book
    // ids put the first bill type at 6.
    _argIndex = 4 + _inputSize;
    for (String _item_1 : billType) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 5 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, tradeType);
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The outer bindings start after the inner lists; their order matches the outer placeholders:
    // group, bill types, book ids, the two BETWEEN bounds, and trade type.
    _argIndex = 7 + _inputSize + _inputSize_1;
    for (String _item_2 : billType) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_2);
      }
      _argIndex ++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    for (String _item_3 : bookId) {
      if (_item_3 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_3);
      }
      _argIndex ++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (currentDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentDate);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (monthFirstDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthFirstDate);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, pageSize);
    // Runs lazily on each subscription, reusing the bound statement, as in
    // getPvdTradeBillTypeData.
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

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
            final TradeItemData _item_4;
            _item_4 = new TradeItemData();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item_4.setTradeId(_tmpTradeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item_4.setDate(_tmpDate);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item_4.setMoney(_tmpMoney);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _item_4.setBookId(_tmpBookId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item_4.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _item_4.setTypeId(_tmpTypeId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item_4.setUserId(_tmpUserId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item_4.setGroupId(_tmpGroupId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _item_4.setTraderId(_tmpTraderId);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item_4.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _item_4.setPayTypeId(_tmpPayTypeId);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _item_4.setMemo(_tmpMemo);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item_4.setState(_tmpState);
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillTypeId);
            _item_4.setBillId(_tmpBillId);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item_4.setUpdateTime(_tmpUpdateTime);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _item_4.setAddTime(_tmpAddTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_4.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_4.setIcon(_tmpIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            _item_4.setColor(_tmpColor);
            final String _tmpProjectId;
            // Always null here, because the WHERE clause keeps only trades with a NULL project_id,
            // so the project join never matches.
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item_4.setProjectId(_tmpProjectId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            _item_4.setProjectName(_tmpProjectName);
            final int _tmpProjectState;
            // Always 0 for this query, because getInt reads the NULL project_state as 0.
            _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
            _item_4.setProjectState(_tmpProjectState);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_4.setAccountName(_tmpAccountName);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            _item_4.setMemberId(_tmpMemberId);
            final String _tmpMemberName;
            _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
            _item_4.setMemberName(_tmpMemberName);
            _result.add(_item_4);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
