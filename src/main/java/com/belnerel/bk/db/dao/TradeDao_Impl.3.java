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
 * Room-backed implementation of TradeDao. Every query reads trades joined to their bill type,
 * project, account and group member, always matched within the same group.
 */
public final class TradeDao_Impl extends TradeDao {
  private final RoomDatabase __db;

  /**
   * Lazily loads trades of one group that fall within the given books, projects, date range and
   * trade types. The query runs on each subscription, and results arrive in descending date order.
   */
  @Override
  public Single<List<TradeItemData>> getCvdTradeData(String groupId, List<String> bookId,
      List<String> projectId, String startDate, String endDate, List<Integer> tradeType) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.user_id,t.group_id,t.trader_id,t.trade_type,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
    _stringBuilder.append("\n");
    // a.name is aliased because bt.name already takes the column name "name". The cursor lookups
    // below use these names, so aliases and lookups must change together. p.project_id comes from
    // the joined project row, so it is null when no project matches, even if the trade itself has
    // a project_id.
    _stringBuilder.append("                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM bk_trade AS t");
    _stringBuilder.append("\n");
    // This is an inner join. A trade with no bill type row matching all three keys is dropped from
    // the result, not returned with an empty name, icon and color.
    _stringBuilder.append("            INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Rows with operator_type 2 are excluded here, and getDeleteTradeByTradeId selects only those
    // rows.
    _stringBuilder.append("               AND t.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.book_id in (");
    final int _inputSize = bookId.size();
    // An empty list appends nothing and leaves "IN ()". SQLite accepts that and matches no row, so
    // the whole result is empty. A null list throws on size() before any query runs.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
    // A NULL t.project_id never matches an IN list, so trades without a project are left out here.
    // getCvdTradeDataWithProjectNull returns those.
    _stringBuilder.append("               AND t.project_id in (");
    final int _inputSize_1 = projectId.size();
    // The same empty-list rule applies: no projects means no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.trade_type in (");
    final int _inputSize_2 = tradeType.size();
    // No trade types means no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Newest date first. Trades on the same date are ordered by add_time, newest first.
    _stringBuilder.append("               ORDER BY t.date DESC,t.add_time DESC");
    final String _sql = _stringBuilder.toString();
    // This must equal the number of ? in _sql: one for each scalar and one for each list element.
    // For example, 2 books, 3 projects and 2 trade types give 1 + 2 + 3 + 1 + 1 + 2 = 10.
    final int _argCount = 1 + _inputSize + _inputSize_1 + 1 + 1 + _inputSize_2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null groupId binds NULL, and "= NULL" is never true in SQL. The query then returns an
    // empty list, not trades from every group.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // Parameters are numbered by their position in the SQL text, so binding must follow the same
    // order. With 2 books, 3 projects and 2 trade types: groupId is 1, books 2–3, projects 4–6,
    // start date 7, end date 8 and trade types 9–10.
    _argIndex = 2;
    for (String _item : bookId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Each block restarts from a computed slot, not from the loop counter. That only lines up if
    // bookId still has _inputSize elements, so the lists must not change while this method runs.
    _argIndex = 2 + _inputSize;
    for (String _item_1 : projectId) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 2 + _inputSize + _inputSize_1;
    // Both ends of BETWEEN are inclusive. A null start or end date binds NULL and matches no row.
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDate);
    }
    _argIndex = 1 + 2 + _inputSize + _inputSize_1;
    if (endDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endDate);
    }
    _argIndex = 1 + 2 + _inputSize + _inputSize_1 + 1;
    // Each Integer is unboxed and bound as a long. A null element binds NULL, which never matches
    // in the IN list.
    for (Integer _item_2 : tradeType) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_2);
      }
      _argIndex ++;
    }
    // The statement is bound once and reused by every call(), so each subscription reruns the
    // query with the same arguments. It is released only when this Callable is finalized, not
    // after each query.
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<TradeItemData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTradeId = CursorUtil.b(_cursor, "trade_id");
          final int _cursorIndexOfDate = CursorUtil.b(_cursor, "date");
          final int _cursorIndexOfMoney = CursorUtil.b(_cursor, "money");
          final int _cursorIndexOfBookId = CursorUtil.b(_cursor, "book_id");
          final int _cursorIndexOfType = CursorUtil.b(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.b(_cursor, "type_id");
          final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.b(_cursor, "group_id");
          final int _cursorIndexOfTraderId = CursorUtil.b(_cursor, "trader_id");
          final int _cursorIndexOfTradeType = CursorUtil.b(_cursor, "trade_type");
          final int _cursorIndexOfPayTypeId = CursorUtil.b(_cursor, "pay_type_id");
          final int _cursorIndexOfMemo = CursorUtil.b(_cursor, "memo");
          final int _cursorIndexOfState = CursorUtil.b(_cursor, "state");
          final int _cursorIndexOfBillId = CursorUtil.b(_cursor, "bill_type_id");
          final int _cursorIndexOfUpdateTime = CursorUtil.b(_cursor, "update_time");
          final int _cursorIndexOfAddTime = CursorUtil.b(_cursor, "add_time");
          final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.b(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.b(_cursor, "color");
          final int _cursorIndexOfProjectId = CursorUtil.b(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.b(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.b(_cursor, "project_state");
          final int _cursorIndexOfAccountName = CursorUtil.b(_cursor, "account_name");
          final int _cursorIndexOfMemberId = CursorUtil.b(_cursor, "member_id");
          final int _cursorIndexOfMemberName = CursorUtil.b(_cursor, "member_name");
          // The list is presized to the row count. An empty cursor gives an empty list, never
          // null.
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
          // The cursor is closed even when reading a row throws, so it does not leak. The
          // statement stays open for later subscriptions.
          _cursor.close();
        }
      }
    });
  }

  /**
   * This matches getCvdTradeData but keeps only trades whose project_id is null. No project list
   * is taken, and the project columns always read as null.
   */
  @Override
  public Single<List<TradeItemData>> getCvdTradeDataWithProjectNull(String groupId, List<String> bookId,
      String startDate, String endDate, List<Integer> tradeType) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    _stringBuilder.append("            WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.book_id in (");
    final int _inputSize = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
    // IS NULL is used here because "= NULL" would never be true. Since the project join compares
    // t.project_id, no project row can match, and every p column reads as null.
    _stringBuilder.append("               AND t.project_id IS NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.trade_type in (");
    final int _inputSize_1 = tradeType.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ORDER BY t.date DESC,t.add_time DESC");
    final String _sql = _stringBuilder.toString();
    // This has one list fewer than getCvdTradeData: 2 books and 2 trade types give 1 + 2 + 1 + 1 +
    // 2 = 7.
    final int _argCount = 1 + _inputSize + 1 + 1 + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // With 2 books and 2 trade types: groupId is 1, books 2–3, start date 4, end date 5 and trade
    // types 6–7.
    _argIndex = 2;
    for (String _item : bookId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The start date goes in the slot right after the last book, so it depends on _inputSize
    // matching the number of books bound above.
    _argIndex = 2 + _inputSize;
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDate);
    }
    _argIndex = 1 + 2 + _inputSize;
    if (endDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endDate);
    }
    _argIndex = 1 + 2 + _inputSize + 1;
    for (Integer _item_1 : tradeType) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // As in getCvdTradeData, the statement outlives each query and is released only on
    // finalization.
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<TradeItemData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTradeId = CursorUtil.b(_cursor, "trade_id");
          final int _cursorIndexOfDate = CursorUtil.b(_cursor, "date");
          final int _cursorIndexOfMoney = CursorUtil.b(_cursor, "money");
          final int _cursorIndexOfBookId = CursorUtil.b(_cursor, "book_id");
          final int _cursorIndexOfType = CursorUtil.b(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.b(_cursor, "type_id");
          final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.b(_cursor, "group_id");
          final int _cursorIndexOfTraderId = CursorUtil.b(_cursor, "trader_id");
          final int _cursorIndexOfTradeType = CursorUtil.b(_cursor, "trade_type");
          final int _cursorIndexOfPayTypeId = CursorUtil.b(_cursor, "pay_type_id");
          final int _cursorIndexOfMemo = CursorUtil.b(_cursor, "memo");
          final int _cursorIndexOfState = CursorUtil.b(_cursor, "state");
          final int _cursorIndexOfBillId = CursorUtil.b(_cursor, "bill_type_id");
          final int _cursorIndexOfUpdateTime = CursorUtil.b(_cursor, "update_time");
          final int _cursorIndexOfAddTime = CursorUtil.b(_cursor, "add_time");
          final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.b(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.b(_cursor, "color");
          final int _cursorIndexOfProjectId = CursorUtil.b(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.b(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.b(_cursor, "project_state");
          final int _cursorIndexOfAccountName = CursorUtil.b(_cursor, "account_name");
          final int _cursorIndexOfMemberId = CursorUtil.b(_cursor, "member_id");
          final int _cursorIndexOfMemberName = CursorUtil.b(_cursor, "member_name");
          // An empty cursor gives an empty list, never null.
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
    });
  }

  /**
   * Returns the row for tradeId only when its operator_type is 2, or null when there is none. It
   * runs synchronously on the caller's thread, unlike the Single-returning queries.
   */
  @Override
  public TradeItemData getDeleteTradeByTradeId(String tradeId) {
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
            + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
            + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
            + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name \n"
            + "                    FROM bk_trade AS t \n"
            + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  \n"
            + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id \n"
            + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
            + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
            + "                    WHERE t.trade_id = ? AND t.operator_type = 2";
    // This query has exactly one parameter, the trade id. A null tradeId binds NULL, matches
    // nothing and yields null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tradeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tradeId);
    }
    // Room check that rejects this blocking call from inside a suspending transaction. It runs
    // before the query, so nothing is read when it fails.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTradeId = CursorUtil.b(_cursor, "trade_id");
      final int _cursorIndexOfDate = CursorUtil.b(_cursor, "date");
      final int _cursorIndexOfMoney = CursorUtil.b(_cursor, "money");
      final int _cursorIndexOfBookId = CursorUtil.b(_cursor, "book_id");
      final int _cursorIndexOfType = CursorUtil.b(_cursor, "type");
      final int _cursorIndexOfTypeId = CursorUtil.b(_cursor, "type_id");
      final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "user_id");
      final int _cursorIndexOfGroupId = CursorUtil.b(_cursor, "group_id");
      final int _cursorIndexOfTraderId = CursorUtil.b(_cursor, "trader_id");
      final int _cursorIndexOfTradeType = CursorUtil.b(_cursor, "trade_type");
      final int _cursorIndexOfPayTypeId = CursorUtil.b(_cursor, "pay_type_id");
      final int _cursorIndexOfMemo = CursorUtil.b(_cursor, "memo");
      final int _cursorIndexOfState = CursorUtil.b(_cursor, "state");
      final int _cursorIndexOfBillId = CursorUtil.b(_cursor, "bill_type_id");
      final int _cursorIndexOfUpdateTime = CursorUtil.b(_cursor, "update_time");
      final int _cursorIndexOfAddTime = CursorUtil.b(_cursor, "add_time");
      final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.b(_cursor, "icon");
      final int _cursorIndexOfColor = CursorUtil.b(_cursor, "color");
      final int _cursorIndexOfProjectId = CursorUtil.b(_cursor, "project_id");
      final int _cursorIndexOfProjectName = CursorUtil.b(_cursor, "project_name");
      final int _cursorIndexOfProjectState = CursorUtil.b(_cursor, "project_state");
      final int _cursorIndexOfAccountName = CursorUtil.b(_cursor, "account_name");
      final int _cursorIndexOfMemberId = CursorUtil.b(_cursor, "member_id");
      final int _cursorIndexOfMemberName = CursorUtil.b(_cursor, "member_name");
      final TradeItemData _result;
      // Only the first row is read. Any further rows with the same trade_id are ignored.
      if(_cursor.moveToFirst()) {
        _result = new TradeItemData();
        final String _tmpTradeId;
        _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
        _result.setTradeId(_tmpTradeId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final double _tmpMoney;
        _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        _result.setMoney(_tmpMoney);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        _result.setBookId(_tmpBookId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpTypeId;
        _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
        _result.setTypeId(_tmpTypeId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final String _tmpTraderId;
        _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
        _result.setTraderId(_tmpTraderId);
        final int _tmpTradeType;
        _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
        _result.setTradeType(_tmpTradeType);
        final String _tmpPayTypeId;
        _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
        _result.setPayTypeId(_tmpPayTypeId);
        final String _tmpMemo;
        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        _result.setMemo(_tmpMemo);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final String _tmpBillId;
        _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
        _result.setBillId(_tmpBillId);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        _result.setAddTime(_tmpAddTime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result.setIcon(_tmpIcon);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpProjectName;
        _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        _result.setProjectName(_tmpProjectName);
        final int _tmpProjectState;
        _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
        _result.setProjectState(_tmpProjectState);
        final String _tmpAccountName;
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        _result.setAccountName(_tmpAccountName);
        final String _tmpMemberId;
        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        _result.setMemberId(_tmpMemberId);
        final String _tmpMemberName;
        _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        _result.setMemberName(_tmpMemberName);
      } else {
        // Null is the only signal that no such trade exists. Callers must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Single queries, this statement is used once, so it is released here together
      // with the cursor, even when reading fails.
      _statement.release();
    }
  }

}
