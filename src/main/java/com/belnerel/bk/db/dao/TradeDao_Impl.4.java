package com.belnerel.bk.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.belnerel.bk.bean.db.PieViewListData;
import com.belnerel.bk.bean.db.ProjectTotalData;
import com.belnerel.bk.bean.db.TradeItemData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the TradeDao queries. Each list argument gets one placeholder per element, arguments
 * are bound by position, and every method returns a Single that runs its query on subscription.
 */
public final class TradeDao_Impl extends TradeDao {
  private final RoomDatabase __db;

  @Override
  public Single<List<PieViewListData>> getFormPieData(String groupId, String userId, List<String> bookIds,
      List<String> projectIds, String startDate, String endDate, int tradeType) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // TOTAL yields 0.0 rather than NULL. Trade type 0 counts as positive and every other type as
    // negative. Because the WHERE clause keeps a single trade_type, all rows share one sign:
    // trades of 30 and 20 give 50.0 for type 0 and -50.0 for any other type.
    _stringBuilder.append("SELECT TOTAL(CASE t.trade_type WHEN 0 THEN t.money ELSE -t.money END) AS money,t.trade_type, bt.name, bt.icon, bt.color,bt.bill_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("             FROM bk_trade t");
    _stringBuilder.append("\n");
    _stringBuilder.append("             INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Rows whose operator_type is NULL are dropped too, because NULL != 2 is not true in SQL.
    _stringBuilder.append("               AND t.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.book_id IN (");
    // A null list throws NullPointerException here. An empty list produces "IN ()", which SQLite
    // accepts and which matches no row, so the result is then empty.
    final int _inputSize = bookIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.project_id IN (");
    final int _inputSize_1 = projectIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.trade_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Grouping is by bill type name only, so types with equal names in different books merge into
    // one row. Icon, color and bill_id then come from one arbitrary row of that group.
    _stringBuilder.append("               GROUP BY  bt.name");
    final String _sql = _stringBuilder.toString();
    // There is one placeholder per list element plus five single values. With 2 book ids and 3
    // project ids there are 10 arguments: books at 3–4, projects at 5–7, startDate at 8, endDate
    // at 9, tradeType at 10. Any edit to the WHERE clause must keep this order in step with the
    // binds below.
    final int _argCount = 5 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null id is bound as NULL, and "= NULL" never matches, so a null groupId gives an empty
    // list rather than all groups.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    for (String _item : bookIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The start index is recomputed from the list size instead of carried over from the loop. Both
    // must match the placeholder layout in the SQL.
    _argIndex = 3 + _inputSize;
    for (String _item_1 : projectIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 3 + _inputSize + _inputSize_1;
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDate);
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (endDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endDate);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, tradeType);
    // The SQL is built and the arguments are bound now, so later changes to the passed lists do
    // not affect the query. The query itself runs on each subscription, not on this call.
    return RxRoom.createSingle(new Callable<List<PieViewListData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PieViewListData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMoney = CursorUtil.b(_cursor, "money");
          final int _cursorIndexOfTradeType = CursorUtil.b(_cursor, "trade_type");
          final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.b(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.b(_cursor, "color");
          final int _cursorIndexOfBillId = CursorUtil.b(_cursor, "bill_id");
          final List<PieViewListData> _result = new ArrayList<PieViewListData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PieViewListData _item_2;
            _item_2 = new PieViewListData();
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item_2.setMoney(_tmpMoney);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item_2.setTradeType(_tmpTradeType);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_2.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_2.setIcon(_tmpIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            _item_2.setColor(_tmpColor);
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            _item_2.setBillId(_tmpBillId);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<PieViewListData>> getFormPieDataWithProjectNull(String groupId, String userId,
      List<String> bookIds, String startDate, String endDate, int tradeType) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT TOTAL(CASE t.trade_type WHEN 0 THEN t.money ELSE -t.money END) AS money,t.trade_type, bt.name, bt.icon, bt.color,bt.bill_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("             FROM bk_trade t");
    _stringBuilder.append("\n");
    _stringBuilder.append("             INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t.book_id IN (");
    final int _inputSize = bookIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // This variant keeps only trades without a project. It drops the project list, so there are 5
    // + bookIds.size() arguments: 2 books give 7, with startDate at 5, endDate at 6 and tradeType
    // at 7.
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
    _stringBuilder.append("               GROUP BY  bt.name");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 5 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    for (String _item : bookIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 3 + _inputSize;
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDate);
    }
    _argIndex = 4 + _inputSize;
    if (endDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endDate);
    }
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, tradeType);
    return RxRoom.createSingle(new Callable<List<PieViewListData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PieViewListData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMoney = CursorUtil.b(_cursor, "money");
          final int _cursorIndexOfTradeType = CursorUtil.b(_cursor, "trade_type");
          final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.b(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.b(_cursor, "color");
          final int _cursorIndexOfBillId = CursorUtil.b(_cursor, "bill_id");
          final List<PieViewListData> _result = new ArrayList<PieViewListData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PieViewListData _item_1;
            _item_1 = new PieViewListData();
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _item_1.setMoney(_tmpMoney);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _item_1.setTradeType(_tmpTradeType);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_1.setIcon(_tmpIcon);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            _item_1.setColor(_tmpColor);
            final String _tmpBillId;
            _tmpBillId = _cursor.getString(_cursorIndexOfBillId);
            _item_1.setBillId(_tmpBillId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns the distinct dates, in ascending order, on which the given books have trades in the
   * range.
   */
  @Override
  public Single<List<String>> getMonthTradeDate(String groupId, List<String> bookIds, String startTime,
      String endTime) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        select t.date from bk_trade as t ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        where t.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            and t.book_id in (");
    final int _inputSize = bookIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // BETWEEN includes both ends and compares against the bound strings. The result is only
    // chronological if the stored date text sorts that way, as a zero-padded year-month-day format
    // does.
    _stringBuilder.append("            and t.date between ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("            and t.operator_type != 2");
    _stringBuilder.append("\n");
    // Trades whose bill_type_id is NULL or at most 4 characters long are excluded.
    _stringBuilder.append("            and length(t.bill_type_id) > 4");
    _stringBuilder.append("\n");
    // GROUP BY on the date collapses many trades on one day into a single row.
    _stringBuilder.append("            group by t.date order by t.date ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // The arguments are the group id, one per book, then two bounds. With 4 book ids there are 7
    // arguments, startTime at 6 and endTime at 7.
    final int _argCount = 2 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    for (String _item : bookIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 2 + _inputSize;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 3 + _inputSize;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<String> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item_1;
            // The query selects a single column, so index 0 is the date.
            _item_1 = _cursor.getString(0);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<ProjectTotalData>> getProjectTotalMoney(String groupId, String projectId,
      String date) {
    // Returns one row per book_type_id of the book each trade belongs to, using the same signed
    // sum as the pie queries. Trades whose book has no bk_book row in the same group are dropped
    // by the INNER JOIN, and a null projectId matches nothing.
    final String _sql = "SELECT TOTAL(CASE t.trade_type WHEN 0 THEN t.money ELSE -t.money END) AS total_money,b.book_type_id\n"
            + "             FROM bk_trade t\n"
            + "             INNER JOIN bk_book as b on t.book_id = b.book_id and t.group_id = b.group_id\n"
            + "             WHERE t.group_id =?\n"
            + "             AND t.project_id =?\n"
            + "             AND t.date <= ?\n"
            + "             AND length(t.bill_type_id) > 4\n"
            + "             AND t.operator_type != 2\n"
            + "             GROUP By b.book_type_id";
    // The count must equal the three placeholders, bound in order as group, project, date.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 3;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return RxRoom.createSingle(new Callable<List<ProjectTotalData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ProjectTotalData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTotalMoney = CursorUtil.b(_cursor, "total_money");
          final int _cursorIndexOfBookTypeId = CursorUtil.b(_cursor, "book_type_id");
          // The list is presized from the cursor count. An empty result yields an empty list,
          // never null.
          final List<ProjectTotalData> _result = new ArrayList<ProjectTotalData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectTotalData _item;
            _item = new ProjectTotalData();
            final double _tmpTotalMoney;
            _tmpTotalMoney = _cursor.getDouble(_cursorIndexOfTotalMoney);
            _item.setTotalMoney(_tmpTotalMoney);
            final String _tmpBookTypeId;
            _tmpBookTypeId = _cursor.getString(_cursorIndexOfBookTypeId);
            _item.setBookTypeId(_tmpBookTypeId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<TradeItemData>> getProjectTradeData(String groupId, String projectId, String date,
      int count) {
    // The inner query picks at most `count` distinct trade dates strictly before `date`, newest
    // first. The outer query then returns every trade on those dates, so a day is never split and
    // the list can hold more than `count` rows. With count 3 and trades on five earlier days, all
    // trades of the three latest days come back. Passing the oldest date of one result as `date`
    // yields the next, older batch.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
            + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
            + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
            + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name\n"
            + "                    FROM bk_trade AS t\n"
            + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id\n"
            + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n"
            + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
            + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
            + "                    INNER JOIN (\n"
            + "                    SELECT DISTINCT t1.date\n"
            + "                                    FROM bk_trade t1\n"
            + "                                    WHERE t1.group_id = ?\n"
            + "                                        AND t1.date < ?\n"
            + "                                        AND t1.project_id = ?\n"
            + "                                        AND length(t1.bill_type_id) >= 4\n"
            + "                                        AND t1.operator_type != 2\n"
            + "                                    ORDER BY t1.date DESC\n"
            + "                                    LIMIT ?\n"
            + "                                    ) d ON t.date = d.date\n"
            + "                    WHERE t.group_id = ?\n"
            + "                      AND t.project_id =?\n"
            + "                      AND t.operator_type != 2\n"
            + "                      ORDER BY t.date DESC,t.add_time DESC";
    // The six placeholders in text order are group, date, project and count for the subquery, then
    // group and project again for the outer filter. That is why groupId and projectId are each
    // bound twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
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
    // SQLite treats a negative LIMIT as no limit, so a negative count returns trades on every
    // earlier date. A count of 0 returns nothing.
    _statement.bindLong(_argIndex, count);
    _argIndex = 5;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 6;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<TradeItemData> call() {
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
          // Project, account and member columns come from LEFT JOINs and are NULL for a trade with
          // no matching row. The bill type columns come from an INNER JOIN, so a trade without a
          // matching bill type is left out entirely.
          final int _cursorIndexOfProjectId = CursorUtil.b(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.b(_cursor, "project_name");
          final int _cursorIndexOfProjectState = CursorUtil.b(_cursor, "project_state");
          final int _cursorIndexOfAccountName = CursorUtil.b(_cursor, "account_name");
          final int _cursorIndexOfMemberId = CursorUtil.b(_cursor, "member_id");
          final int _cursorIndexOfMemberName = CursorUtil.b(_cursor, "member_name");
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
    });
  }

}
