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
 * Room-backed queries for trade rows joined with bill type, project, account and member names,
 * limited to a number of most recent trade dates. Each placeholder in the SQL text is bound by
 * position, so the order of bind calls must follow the order in which "?" appears in the string.
 */
public final class TradeDao_Impl extends TradeDao {
  private final RoomDatabase __db;

  @Override
  public Single<List<TradeItemData>> getPvdTradeTotalData(final String groupId,
      final List<String> bookIdList, final List<String> projectIdList, final String beginTime,
      final String endTime, final int total, final int tradeType) {
    // The SQL is built at run time because each IN list gets one placeholder per list element. The
    // bind code below depends on this exact layout.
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
    // The INNER JOIN drops any trade whose group, book and bill type have no matching bk_bill_type
    // row. The LEFT JOINs below keep the trade and leave project, account and member columns null.
    _stringBuilder.append("            INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
    _stringBuilder.append("\n");
    // The alias account_name keeps this column apart from bt.name. The cursor reads both "name"
    // and "account_name" by label, so dropping the alias breaks the lookup.
    _stringBuilder.append("            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN (");
    _stringBuilder.append("\n");
    // The subquery picks the newest distinct dates, not the newest rows. With LIMIT 2 and trade
    // dates 05, 05, 04, 03, it selects 05 and 04, and the outer query then returns all three
    // trades on those dates.
    _stringBuilder.append("            SELECT DISTINCT t1.date");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            FROM bk_trade t1");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            WHERE t1.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // The subquery keeps dates with begin <= date < end, while the outer BETWEEN includes end. A
    // trade dated exactly endTime therefore never reaches the result, because its date is never
    // selected here.
    _stringBuilder.append("                                AND t1.date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // An empty bookIdList yields "IN ()", which SQLite accepts and treats as false, so the query
    // returns no rows. The same holds for projectIdList.
    _stringBuilder.append("                                AND t1.book_id in (");
    final int _inputSize = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.project_id in (");
    final int _inputSize_1 = projectIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.trade_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // The bill_type_id length filter and the operator_type filter only decide which dates are
    // picked. The outer query repeats operator_type but not the length test, so a picked date can
    // bring back trades with shorter bill_type_id values.
    _stringBuilder.append("                                AND length(t1.bill_type_id) >= 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            ORDER BY t1.date DESC");
    _stringBuilder.append("\n");
    // total is bound to this LIMIT. It counts distinct dates, and a negative value means no limit
    // in SQLite.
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
    _stringBuilder.append("               AND t.book_id in (");
    final int _inputSize_2 = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.project_id in (");
    final int _inputSize_3 = projectIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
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
    _stringBuilder.append("               ORDER BY t.date DESC,t.add_time DESC");
    // bookIdList and projectIdList each appear twice, once in the subquery and once in the outer
    // WHERE. This is why their sizes count twice.
    final String _sql = _stringBuilder.toString();
    // The count is nine single placeholders plus the four list sizes. With 2 books and 3 projects
    // that is 9 + 2 + 3 + 2 + 3 = 19, and it must equal the number of "?" in _sql.
    final int _argCount = 1 + 1 + 1 + _inputSize + _inputSize_1 + 1 + 1 + 1 + _inputSize_2 + _inputSize_3 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null groupId binds NULL. "group_id = NULL" is never true, so the result is empty.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // endTime binds before beginTime here because the subquery tests "date <" before "date >=".
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 3;
    if (beginTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beginTime);
    }
    _argIndex = 4;
    // A null list element binds NULL, which matches no row in an IN list. A null list itself
    // throws at size() above.
    for (String _item : bookIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Restating the index keeps positions right even though the loop already advanced it. With 2
    // books, projects start at index 6.
    _argIndex = 4 + _inputSize;
    for (String _item_1 : projectIdList) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // With 2 books and 3 projects, tradeType lands at 9 and total at 10. The second groupId takes
    // 11, the outer book ids take 12 and 13, projects take 14 to 16, beginTime 17, endTime 18 and
    // the last tradeType 19.
    _argIndex = 4 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, tradeType);
    _argIndex = 1 + _argIndex;
    _statement.bindLong(_argIndex, total);
    _argIndex = 1 + _argIndex;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 1 + _argIndex;
    for (String _item_2 : bookIdList) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_2);
      }
      _argIndex ++;
    }
    // Seven is the six fixed binds already made plus one, since indexes start at 1.
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    for (String _item_3 : projectIdList) {
      if (_item_3 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_3);
      }
      _argIndex ++;
    }
    // In the outer BETWEEN, beginTime comes first, the reverse of the order used in the subquery.
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (beginTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beginTime);
    }
    _argIndex = 1 + _argIndex;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 1 + _argIndex;
    _statement.bindLong(_argIndex, tradeType);
    // The query runs when the Single is subscribed, and again on each new subscription, using the
    // same bound statement.
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      public List<TradeItemData> call() throws Exception {
        // The cursor is closed in the finally block even when a column lookup throws. The result
        // list is fully built before return.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails if a label is missing, so these names must match the
          // SELECT list and its aliases.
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
          // project_id is read from the joined bk_project row, not from bk_trade. It is null when
          // no project row matches.
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "member_name");
          // getCount sizes the list up front. moveToNext starts before the first row, so every row
          // is read.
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
            // money is read as a double. A NULL money reads as 0 on an SQLite cursor, as do the
            // int columns below.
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
            _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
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
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item_4.setProjectId(_tmpProjectId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            _item_4.setProjectName(_tmpProjectName);
            final int _tmpProjectState;
            // With no matching project row, project_state reads as 0 and project_name as null.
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

      // The pooled statement is returned only when this callable is reclaimed. It must outlive the
      // Single, because every subscription re-runs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * This method follows the same layout but matches only trades with no project in both the
   * subquery and the outer query, so it takes no project list.
   */
  @Override
  public Single<List<TradeItemData>> getPvdTradeTotalDataWithProjectNull(final String groupId,
      final List<String> bookIdList, final String beginTime, final String endTime,
      final int total, final int tradeType) {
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
    // As above, the subquery excludes endTime while the outer BETWEEN includes it, so trades dated
    // exactly endTime are dropped.
    _stringBuilder.append("                                AND t1.date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // An empty bookIdList gives "IN ()", which matches nothing, so the result is empty.
    _stringBuilder.append("                                AND t1.book_id in (");
    final int _inputSize = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.trade_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // "IS NULL" is needed here, because "project_id = NULL" or "IN (NULL)" would never match.
    _stringBuilder.append("                                AND t1.project_id IS NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND length(t1.bill_type_id) >= 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("                                AND t1.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            ORDER BY t1.date DESC");
    _stringBuilder.append("\n");
    // total limits the number of distinct dates, not rows. A negative value removes the limit.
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
    _stringBuilder.append("               AND t.book_id in (");
    final int _inputSize_1 = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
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
    // Nine single placeholders plus bookIdList counted twice. With 2 books that is 13.
    final int _argCount = 1 + 1 + 1 + _inputSize + 1 + 1 + 1 + _inputSize_1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null groupId binds NULL and the query returns nothing.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 3;
    if (beginTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beginTime);
    }
    _argIndex = 4;
    for (String _item : bookIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // With 2 books, tradeType is at 6 and total at 7. The second groupId takes 8, books take 9 and
    // 10, beginTime 11, endTime 12 and tradeType 13.
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, tradeType);
    _argIndex = 1 + _argIndex;
    _statement.bindLong(_argIndex, total);
    _argIndex = 1 + _argIndex;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 1 + _argIndex;
    for (String _item_1 : bookIdList) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // Seven is the six fixed binds made so far plus one.
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (beginTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beginTime);
    }
    _argIndex = 1 + _argIndex;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 1 + _argIndex;
    _statement.bindLong(_argIndex, tradeType);
    // Same execution and statement lifetime as the method above. project_id here always reads as
    // null, since only project-less trades pass.
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      public List<TradeItemData> call() throws Exception {
        // The cursor is closed in finally whether mapping succeeds or throws.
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
          // The list is presized from the cursor row count, and rows keep the order of date DESC
          // then add_time DESC.
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TradeItemData _item_2;
            _item_2 = new TradeItemData();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item_2.setTradeId(_tmpTradeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item_2.setDate(_tmpDate);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item_2.setMoney(_tmpMoney);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _item_2.setBookId(_tmpBookId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item_2.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _item_2.setTypeId(_tmpTypeId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item_2.setUserId(_tmpUserId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item_2.setGroupId(_tmpGroupId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _item_2.setTraderId(_tmpTraderId);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item_2.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _item_2.setPayTypeId(_tmpPayTypeId);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _item_2.setMemo(_tmpMemo);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item_2.setState(_tmpState);
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            _item_2.setBillId(_tmpBillId);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item_2.setUpdateTime(_tmpUpdateTime);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _item_2.setAddTime(_tmpAddTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_2.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_2.setIcon(_tmpIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            _item_2.setColor(_tmpColor);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item_2.setProjectId(_tmpProjectId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            _item_2.setProjectName(_tmpProjectName);
            final int _tmpProjectState;
            _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
            _item_2.setProjectState(_tmpProjectState);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_2.setAccountName(_tmpAccountName);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            _item_2.setMemberId(_tmpMemberId);
            final String _tmpMemberName;
            _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
            _item_2.setMemberName(_tmpMemberName);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release happens only when the callable is reclaimed, so re-subscribing reuses the same
      // bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

}
