package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.belnerel.bk.bean.db.TotalData;
import com.belnerel.bk.db.table.Trade;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the bk_trade table. Reactive queries return Single, and the count and ignore-delete
 * lookups run blocking on the calling thread.
 */
public final class TradeDao_Impl extends TradeDao {
  /**
   * Every query and cursor in this class goes through this database. The reactive methods query it
   * only when the Single is subscribed.
   */
  private final RoomDatabase __db;

  /**
   * Both lists must be non-null, because size() is called on them. An empty list appends no
   * placeholders, so "in ()" matches nothing and the matching total comes out as 0.0. Duplicate
   * ids match a row only once and are not counted twice.
   */
  @Override
  public Single<List<TotalData>> getTotalData(final String groupId, final String today,
      final String begin, final String end, final List<String> bookIdList,
      final List<String> projectIdList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // TOTAL returns 0.0 rather than NULL when no row matches, so getDouble below always reads a
    // real number. An aggregate with no GROUP BY yields exactly one row, so the UNION ALL result
    // always has two rows: type 0, then type 1.
    _stringBuilder.append("select TOTAL(t1.money) AS total_money,0 AS type");
    _stringBuilder.append("\n");
    _stringBuilder.append("             FROM bk_trade t1");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t1.group_id =");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // A null element in either list is bound as NULL. "x in (NULL)" is never true, so that element
    // matches no rows.
    _stringBuilder.append("               AND t1.book_id in (");
    final int _inputSize = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Dates are bound as strings. When the column holds text, the range test is a character
    // comparison, so begin, end and today must use the same format as the stored dates.
    _stringBuilder.append("               AND t1.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.project_id in (");
    final int _inputSize_1 = projectIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.trade_type = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND length(t1.bill_type_id) > 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("             UNION ALL");
    _stringBuilder.append("\n");
    // This branch keeps only trade_type = 1, so the CASE always takes its ELSE arm and the type-1
    // total is the negated sum. Rows with money 30 and 20 give -50.0, not 50.0.
    _stringBuilder.append("             SELECT TOTAL(CASE t2.trade_type WHEN 0 THEN t2.money ELSE -t2.money END) AS total_money,1 AS type");
    _stringBuilder.append("\n");
    _stringBuilder.append("             FROM bk_trade t2");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t2.group_id =");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.book_id in (");
    final int _inputSize_2 = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.project_id in (");
    final int _inputSize_3 = projectIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.trade_type = 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND length(t2.bill_type_id) > 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.operator_type != 2");
    final String _sql = _stringBuilder.toString();
    // Each SELECT binds four single values (groupId, begin, end, today), hence 8, plus one slot
    // per list item in each branch. With 2 book ids and 3 project ids: 8 + 2 + 3 + 2 + 3 = 18
    // parameters.
    final int _argCount = 8 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null groupId, begin, end or today is bound as NULL. Any comparison with NULL is not true,
    // so every row is filtered out and both totals become 0.0.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    for (String _item : bookIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 2 + _inputSize;
    if (begin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, begin);
    }
    _argIndex = 3 + _inputSize;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    // The placeholder order in the SQL is begin, end, today, so today lands on the second "date
    // <=" test. The upper bound is therefore the earlier of end and today, and trades dated after
    // today never count even when end is later. With 2 books and 3 projects, this branch fills
    // groupId 1, books 2-3, begin 4, end 5, today 6 and projects 7-9.
    _argIndex = 4 + _inputSize;
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    _argIndex = 5 + _inputSize;
    for (String _item_1 : projectIdList) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // The second SELECT starts over with its own copy of every value, right after the first
    // branch's project ids. With 2 books and 3 projects: groupId 10, books 11-12, begin 13, end
    // 14, today 15, projects 16-18.
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    for (String _item_2 : bookIdList) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_2);
      }
      _argIndex ++;
    }
    _argIndex = 6 + _inputSize + _inputSize_1 + _inputSize_2;
    if (begin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, begin);
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    for (String _item_3 : projectIdList) {
      if (_item_3 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_3);
      }
      _argIndex ++;
    }
    // The statement is bound once and reused on every subscription to the Single. Only the cursor
    // is closed after each run. The statement goes back to Room's pool only when this Callable is
    // finalized.
    return RxRoom.createSingle(new Callable<List<TotalData>>() {
      @Override
      public List<TotalData> call() throws Exception {
        // Trade rows are read in the order SQLite returns them, with no ORDER BY. Callers should
        // tell the rows apart by their type value, not by their position.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTotalMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "total_money");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // This only presizes the list. The loop adds one TotalData per row, and here that is
          // two.
          final List<TotalData> _result = new ArrayList<TotalData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TotalData _item;
            final double _tmpTotalMoney;
            _tmpTotalMoney = _cursor.getDouble(_cursorIndexOfTotalMoney);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new TotalData(_tmpTotalMoney,_tmpType);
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
   * This uses "project_id is NULL" instead of a bound list. Binding null into "project_id in (?)"
   * would never match the rows whose project_id is NULL.
   */
  @Override
  public Single<List<TotalData>> getTotalDataWithProjectNull(final String groupId,
      final String today, final String begin, final String end, final List<String> bookIdList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select TOTAL(t1.money) AS total_money,0 AS type");
    _stringBuilder.append("\n");
    _stringBuilder.append("             FROM bk_trade t1");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t1.group_id =");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.book_id in (");
    final int _inputSize = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.project_id is NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.trade_type = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND length(t1.bill_type_id) > 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t1.operator_type != 2");
    _stringBuilder.append("\n");
    _stringBuilder.append("             UNION ALL");
    _stringBuilder.append("\n");
    _stringBuilder.append("             SELECT TOTAL(CASE t2.trade_type WHEN 0 THEN t2.money ELSE -t2.money END) AS total_money,1 AS type");
    _stringBuilder.append("\n");
    _stringBuilder.append("             FROM bk_trade t2");
    _stringBuilder.append("\n");
    _stringBuilder.append("             WHERE t2.group_id =");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.book_id in (");
    final int _inputSize_1 = bookIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.date <= ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.project_id is NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.trade_type = 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND length(t2.bill_type_id) > 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("               AND t2.operator_type != 2");
    final String _sql = _stringBuilder.toString();
    // There is no project list here, so only the book list adds slots: 8 + 2 * bookIdList.size().
    // With 2 books that makes 12 parameters.
    final int _argCount = 8 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    for (String _item : bookIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 2 + _inputSize;
    if (begin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, begin);
    }
    _argIndex = 3 + _inputSize;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    _argIndex = 4 + _inputSize;
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    // With 2 books, the second branch fills groupId 7, books 8-9, begin 10, end 11 and today 12.
    // It follows straight after the first branch's today at 6.
    _argIndex = 5 + _inputSize;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 6 + _inputSize;
    for (String _item_1 : bookIdList) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (begin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, begin);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    _argIndex = 8 + _inputSize + _inputSize_1;
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    return RxRoom.createSingle(new Callable<List<TotalData>>() {
      @Override
      public List<TotalData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTotalMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "total_money");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<TotalData> _result = new ArrayList<TotalData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TotalData _item;
            final double _tmpTotalMoney;
            _tmpTotalMoney = _cursor.getDouble(_cursorIndexOfTotalMoney);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new TotalData(_tmpTotalMoney,_tmpType);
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
   * The Single fails with EmptyResultSetException when no row matches. A row whose operator_type
   * is 2 counts as no match.
   */
  @Override
  public Single<Trade> getTradeByTradeId(final String tradeId) {
    final String _sql = "select * from bk_trade where trade_id = ? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tradeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tradeId);
    }
    return RxRoom.createSingle(new Callable<Trade>() {
      @Override
      public Trade call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Every column index is looked up before any row is read. If bk_trade lacks any of these
          // columns, the call throws before mapping starts, even when the cursor is empty.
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
          final Trade _result;
          // Only the first row is mapped. If more than one row shares the trade id, the rest are
          // ignored.
          if(_cursor.moveToFirst()) {
            _result = new Trade();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _result.setTradeId(_tmpTradeId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _result.setMoney(_tmpMoney);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _result.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _result.setPayTypeId(_tmpPayTypeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _result.setDate(_tmpDate);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _result.setMemo(_tmpMemo);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _result.setBookId(_tmpBookId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _result.setGroupId(_tmpGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _result.setTypeId(_tmpTypeId);
            final String _tmpBillTypeId;
            _tmpBillTypeId = _cursor.getString(_cursorIndexOfBillTypeId);
            _result.setBillTypeId(_tmpBillTypeId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _result.setTraderId(_tmpTraderId);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _result.setProjectId(_tmpProjectId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _result.setAddTime(_tmpAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _result.setUpdateTime(_tmpUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _result.setOperatorType(_tmpOperatorType);
          } else {
            _result = null;
          }
          // Room's Single cannot emit null, so an empty cursor becomes an error instead of a
          // value.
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
   * This differs from getTradeByTradeId only in having no operator_type != 2 filter, so rows with
   * operator_type 2 are returned too. It runs synchronously and returns null instead of failing
   * when nothing matches.
   */
  @Override
  public Trade getTradeByTradeIdIgnoreDelete(final String tradeId) {
    final String _sql = "select * from bk_trade where trade_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tradeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tradeId);
    }
    // This is a blocking query. Room rejects the call while a suspending transaction is active on
    // this thread.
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
      final Trade _result;
      if(_cursor.moveToFirst()) {
        _result = new Trade();
        final String _tmpTradeId;
        _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
        _result.setTradeId(_tmpTradeId);
        final double _tmpMoney;
        _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        _result.setMoney(_tmpMoney);
        final int _tmpTradeType;
        _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
        _result.setTradeType(_tmpTradeType);
        final String _tmpPayTypeId;
        _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
        _result.setPayTypeId(_tmpPayTypeId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final String _tmpMemo;
        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        _result.setMemo(_tmpMemo);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        _result.setBookId(_tmpBookId);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpTypeId;
        _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
        _result.setTypeId(_tmpTypeId);
        final String _tmpBillTypeId;
        _tmpBillTypeId = _cursor.getString(_cursorIndexOfBillTypeId);
        _result.setBillTypeId(_tmpBillTypeId);
        final String _tmpTraderId;
        _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
        _result.setTraderId(_tmpTraderId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        _result.setAddTime(_tmpAddTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final int _tmpOperatorType;
        _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
        _result.setOperatorType(_tmpOperatorType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * More than one trade can match a group and type id. With no ORDER BY, the one returned is
   * whichever row SQLite yields first. If none match, the Single fails with
   * EmptyResultSetException.
   */
  @Override
  public Single<Trade> getTradeByTypeId(final String groupId, final String typeId) {
    final String _sql = "select * from bk_trade where group_id = ? and type_id = ? and length(bill_type_id) > 4 and operator_type != 2";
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
    return RxRoom.createSingle(new Callable<Trade>() {
      @Override
      public Trade call() throws Exception {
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
          final Trade _result;
          if(_cursor.moveToFirst()) {
            _result = new Trade();
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            _result.setTradeId(_tmpTradeId);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            _result.setMoney(_tmpMoney);
            final int _tmpTradeType;
            _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
            _result.setTradeType(_tmpTradeType);
            final String _tmpPayTypeId;
            _tmpPayTypeId = _cursor.getString(_cursorIndexOfPayTypeId);
            _result.setPayTypeId(_tmpPayTypeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _result.setDate(_tmpDate);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _result.setMemo(_tmpMemo);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            _result.setBookId(_tmpBookId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _result.setGroupId(_tmpGroupId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final String _tmpTypeId;
            _tmpTypeId = _cursor.getString(_cursorIndexOfTypeId);
            _result.setTypeId(_tmpTypeId);
            final String _tmpBillTypeId;
            _tmpBillTypeId = _cursor.getString(_cursorIndexOfBillTypeId);
            _result.setBillTypeId(_tmpBillTypeId);
            final String _tmpTraderId;
            _tmpTraderId = _cursor.getString(_cursorIndexOfTraderId);
            _result.setTraderId(_tmpTraderId);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _result.setProjectId(_tmpProjectId);
            final String _tmpAddTime;
            _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
            _result.setAddTime(_tmpAddTime);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _result.setUpdateTime(_tmpUpdateTime);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final int _tmpOperatorType;
            _tmpOperatorType = _cursor.getInt(_cursorIndexOfOperatorType);
            _result.setOperatorType(_tmpOperatorType);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * count(trade_id) skips rows whose trade_id is NULL. Rows with operator_type 2 are excluded. A
   * null groupId or bookId matches nothing, so the result is 0.
   */
  @Override
  public int getTradeCountInBook(final String groupId, final String bookId) {
    final String _sql = "select count(trade_id) from bk_trade where group_id =? and book_id=? and operator_type != 2";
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count always yields one row, so the 0 fallback covers only a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This is the same count keyed on project_id. A null projectId is bound as NULL and "= NULL"
   * never matches, so trades without a project are never counted here.
   */
  @Override
  public int getTradeCountInProject(final String groupId, final String projectId) {
    final String _sql = "select count(trade_id) from bk_trade where group_id =? and project_id=? and operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
