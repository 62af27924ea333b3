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
 * Room-backed implementation of TradeDao. Every query leaves out rows whose operator_type is 2.
 * Every joined lookup also matches on group_id, so a project, account or member from another group
 * is never attached to a trade.
 */
public final class TradeDao_Impl extends TradeDao {
  private final RoomDatabase __db;

  /**
   * Emits the trades of one group on one exact date whose book is in bookIds. Each trade carries
   * its bill type, project, account and member details, latest add_time first.
   */
  @Override
  public Single<List<TradeItemData>> getTradesInDate(final String groupId, final List<String> bookIds,
      final String currentDate) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.user_id,t.group_id,t.trader_id,t.trade_type,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
    _stringBuilder.append("\n");
    // The account name is aliased because bk_bill_type also contributes a column called name.
    // Columns are looked up by name below, and two columns called name would make that lookup
    // ambiguous.
    _stringBuilder.append("                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM bk_trade AS t");
    _stringBuilder.append("\n");
    // The inner join drops any trade with no bill type for the same group, book and bill id. The
    // left joins keep trades without a project, account or member and leave those columns NULL.
    _stringBuilder.append("            INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // With an empty bookIds no placeholders are written. SQLite accepts IN () and matches nothing
    // with it, so the Single emits an empty list.
    _stringBuilder.append("               AND t.book_id in (");
    final int _inputSize = bookIds.size();
    // one placeholder per book id
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Newest date first; within one date, the most recently added trade first. Both columns are
    // compared as stored.
    _stringBuilder.append("               ORDER BY t.date DESC,t.add_time DESC");
    // Two fixed arguments plus one per book id. For three book ids the count is 5, with the ids at
    // positions 3 to 5.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 2);
    int _argIndex = 1;
    // A null groupId binds NULL. group_id = NULL is never true in SQL, so the query returns no
    // rows; the same holds for a null currentDate.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (currentDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentDate);
    }
    _argIndex = 3;
    // Book ids bind in list order from position 3, matching the placeholders appended above. A
    // null element binds NULL, which IN never matches. A duplicate id repeats a value in the list
    // but does not duplicate rows.
    for (String _item : bookIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      public List<TradeItemData> call() throws Exception {
        // The query runs when the Single is subscribed to, not when this method returns. The
        // statement was bound once above and is reused on every subscription.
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
          // The list is sized to the row count, so it does not grow while rows are read.
          final List<TradeItemData> _result = new ArrayList<TradeItemData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TradeItemData _item_1 = new TradeItemData();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item_1.setTradeId(_tmpTradeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item_1.setDate(_tmpDate);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item_1.setMoney(_tmpMoney);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _item_1.setBookId(_tmpBookId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item_1.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _item_1.setTypeId(_tmpTypeId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item_1.setUserId(_tmpUserId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _item_1.setGroupId(_tmpGroupId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _item_1.setTraderId(_tmpTraderId);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item_1.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _item_1.setPayTypeId(_tmpPayTypeId);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _item_1.setMemo(_tmpMemo);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item_1.setState(_tmpState);
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillTypeId);
            _item_1.setBillId(_tmpBillId);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item_1.setUpdateTime(_tmpUpdateTime);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _item_1.setAddTime(_tmpAddTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_1.setIcon(_tmpIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            _item_1.setColor(_tmpColor);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item_1.setProjectId(_tmpProjectId);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            _item_1.setProjectName(_tmpProjectName);
            final int _tmpProjectState;
            // When no project matches, project_state is NULL and the SQLite cursor reads it as 0.
            // projectId is null in that case, which tells the two apart.
            _tmpProjectState = _cursor.getInt(_cursorIndexOfProjectState);
            _item_1.setProjectState(_tmpProjectState);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_1.setAccountName(_tmpAccountName);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            _item_1.setMemberId(_tmpMemberId);
            final String _tmpMemberName;
            _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
            _item_1.setMemberName(_tmpMemberName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Each subscription reruns call() with this same bound statement, so it cannot be released
      // after the first query. It returns to Room's pool only when this Callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every trade of the group with the given type_id as full Trade rows. There are no joins
   * and no ORDER BY, so the order is not guaranteed.
   */
  @Override
  public Single<List<Trade>> getTradesByTypeId(final String groupId, final String typeId) {
    final String _sql = "select * from bk_trade where group_id = ? and type_id = ? and operator_type != 2";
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
    return RxRoom.createSingle(new Callable<List<Trade>>() {
      @Override
      public List<Trade> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The query selects *, so every column named here must exist in bk_trade. A missing one
          // makes the lookup throw IllegalArgumentException when the Single runs.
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
          final List<Trade> _result = new ArrayList<Trade>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Trade _item = new Trade();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _item.setTradeId(_tmpTradeId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item.setMoney(_tmpMoney);
            final int _tmpTradeType;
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
            // version is read as a long, while the other integer columns are read as int.
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            _item.setVersion(_tmpVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _item.setOperatorType(_tmpOperatorType);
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

  /**
   * Blocking variant: returns, without a Single, the trades on the most recent size dates in the
   * range for one book and type.
   */
  @Override
  public List<TradeItemData> getTypeTradeList(final String groupId, final String tag,
      final String currentDate, final String beforeDate, final int size, int state) {
    // The subquery picks at most size distinct dates, newest first, for this group, book and type,
    // keeping only dates that are >= the value at position 4 and < the value at position 2, and
    // only counting rows whose bill_type_id is at least four characters long. The outer query then
    // returns every trade on those dates, so size limits days, not rows. With size 2 and trades on
    // days D3 > D2 > D1 inside the range, all rows of D3 and D2 come back, even if D3 alone holds
    // ten. The length test and the date bounds only choose the dates; once a date is chosen, its
    // rows need not pass the length test.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name \n                    FROM bk_trade AS t \n                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  \n                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n                    INNER JOIN (SELECT DISTINCT t1.date\n                                    FROM bk_trade t1\n                                    WHERE t1.group_id = ?\n                                       AND t1.date < ?\n                                       AND t1.type = ? \n                                       AND t1.date >= ?\n                                        AND t1.book_id = ?\n                                        AND length(t1.bill_type_id) >= 4\n                                        AND t1.operator_type != 2\n                                    ORDER BY t1.date DESC\n                                    LIMIT ?\n                                    ) d ON t.date = d.date \n                    WHERE t.group_id = ? \n                      AND t.book_id =? \n                      AND t.type = ? \n                      AND t.operator_type != 2 \n                      ORDER BY t.date DESC,t.add_time DESC";
    // Nine placeholders: the subquery's six come first in the text, then the outer query's three.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    // Placeholders bind by position, not by parameter name. Positions 3 and 9 take state and
    // compare it with the type column. Positions 5 and 8 take tag and compare it with book_id.
    // Position 2 takes beforeDate as the exclusive upper date bound, and position 4 takes
    // currentDate as the inclusive lower one. Reordering the SQL means moving these binds with it.
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (beforeDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beforeDate);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, state);
    _argIndex = 4;
    if (currentDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentDate);
    }
    _argIndex = 5;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 6;
    // size feeds LIMIT. In SQLite a negative limit means no limit, and 0 selects no dates, so the
    // list comes back empty.
    _statement.bindLong(_argIndex, size);
    _argIndex = 7;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 8;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 9;
    _statement.bindLong(_argIndex, state);
    // Runs the query on the calling thread. Room's check here throws if this blocking call
    // conflicts with an open suspending transaction.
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
      while (_cursor.moveToNext()) {
        final TradeItemData _item = new TradeItemData();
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
        _tmpBillId = _cursor.getString(_cursorIndexOfBillTypeId);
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
      // The statement serves a single query and is released here. The Single-returning methods
      // instead keep theirs for repeated subscriptions.
      _statement.release();
    }
  }

  /**
   * Emits the smallest date among the group's counted trades, or today's local date when there are
   * none.
   */
  @Override
  public Single<String> getTradeMinDate(final String groupId) {
    // min over no rows yields NULL, so a group with no counted trades gets today's local date in
    // SQLite's YYYY-MM-DD form. min compares the stored values, so the result is the earliest date
    // only if the stored dates sort as text in date order.
    final String _sql = "select ifnull(min(date),date('now', 'localtime')) from bk_trade where group_id = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    return RxRoom.createSingle(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          // An aggregate without GROUP BY returns exactly one row, and ifnull covers the empty
          // case. A null here would need date('now', 'localtime') itself to be NULL.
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
   * Emits the trades with the given type and type_id, leaving out the one whose id is tradeId,
   * newest first.
   */
  @Override
  public Single<List<TradeItemData>> getTradeRelatedList(final int type, final String typeId,
      final String tradeId) {
    // Unlike the other joined queries, this one left-joins bk_bill_type, so trades without a
    // matching bill type are kept with null name, icon and color. There is no group filter: trades
    // from any group with this type and type_id match.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n                  t.user_id,t.group_id,t.trader_id,t.trade_type,\n                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name\n            FROM bk_trade AS t\n            LEFT JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id\n            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n            LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n            WHERE t.type = ?\n              AND t.type_id = ?\n              AND t.trade_id != ?\n              AND t.operator_type != 2\n              ORDER BY t.date DESC,t.add_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (typeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeId);
    }
    _argIndex = 3;
    // A null tradeId makes trade_id != NULL evaluate to NULL, so no row passes and the list is
    // empty.
    if (tradeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tradeId);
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
          while (_cursor.moveToNext()) {
            final TradeItemData _item = new TradeItemData();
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
            _tmpBillId = _cursor.getString(_cursorIndexOfBillTypeId);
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
}
