package com.belnerel.bk.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.belnerel.bk.view.curveView.CurveListData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed TradeDao whose queries return per-period net amounts for the curve view. Each method
 * writes one '?' per list element, so the statement text and its argument count both depend on the
 * sizes of the lists passed in.
 */
public final class TradeDao_Impl extends TradeDao {
    private final RoomDatabase __db;

    /**
     * Daily net amount for each distinct t.date, newest first. Results are limited to one group,
     * the given books and projects, the date range and the trade types. An empty list produces "in
     * ()", which SQLite treats as matching nothing, so any empty list gives an empty result rather
     * than an error.
     */
    @Override
    public Single<List<CurveListData>> getCurveListDataByDay(String groupId, final String maxDate, List<String> bookIds, List<String> projectIds, String startDate, String endDate, List<Integer> typeIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        // TOTAL returns 0.0, never NULL, for a group with nothing to sum, so the getDouble read
        // below always gets a number. Type 0 adds and type 1 subtracts: trades of 100 (type 0) and
        // 30 (type 1) on one date give 70. Any other type in typeIds adds 0 but can still make a
        // row appear for its date.
        _stringBuilder.append("         SELECT TOTAL(case t.trade_type when 0 then t.money else 0 end)");
        _stringBuilder.append("\n");
        _stringBuilder.append("                -TOTAL(case t.trade_type when 1 then t.money else 0 end) as money, t.date as date");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM bk_trade t");
        _stringBuilder.append("\n");
        // The join needs a bk_bill_type row that matches bill id, group and book. A trade with no
        // such row is dropped, and a trade that matches two rows is summed twice.
        _stringBuilder.append("                INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("             WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        // A NULL operator_type also fails this test, because NULL != 2 is not true in SQL.
        _stringBuilder.append("               AND t.operator_type != 2");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.project_id in (");
        final int _inputSize_1 = projectIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        // With the BETWEEN below, the upper bound is the smaller of maxDate and endDate, and both
        // bounds are inclusive. If maxDate, startDate or endDate is null, NULL is bound and the
        // comparison fails for every row.
        _stringBuilder.append("               AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date BETWEEN  ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.trade_type in (");
        final int _inputSize_2 = typeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               group by t.date order by t.date desc");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // Four scalar parameters (group, maxDate, startDate, endDate) plus one per list element.
        // With 2 books, 3 projects and 1 type the count is 10: group ?1, books ?2-?3, projects
        // ?4-?6, maxDate ?7, start ?8, end ?9, type ?10.
        final int _argCount = 4 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // A null groupId binds NULL, and "t.group_id = NULL" is never true, so nothing is
        // returned.
        if (groupId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupId);
        }
        int _argIndex = 2;
        for (String _item : bookIds) {
            // A null element binds NULL, which an IN list never matches. It still takes up a
            // position.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Each block resets _argIndex from the list sizes instead of relying on the previous loop.
        // The positions must therefore follow the placeholder order in the SQL text exactly.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : projectIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // maxDate, startDate and endDate take the three positions straight after the last project.
        _argIndex = 2 + _inputSize + _inputSize_1;
        if (maxDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, maxDate);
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
        // Types start after endDate. With 2 books and 3 projects that is ?10.
        _argIndex = 5 + _inputSize + _inputSize_1;
        for (Integer _item_2 : typeIds) {
            if (_item_2 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, (long) _item_2.intValue());
            }
            _argIndex++;
        }
        // The statement is released only when this callable is finalized, not after call(). Every
        // subscription to the returned Single therefore re-runs the same bound query.
        return RxRoom.createSingle(new Callable<List<CurveListData>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CurveListData> call() {
                List<CurveListData> list = null;
                // Runs on whichever thread subscribes. No cancellation signal is passed, so
                // disposing the subscription does not stop a query that is already running.
                Cursor _cursor = DBUtil.query(TradeDao_Impl.this.__db, _statement, false, null);
                try {
                    // Throws IllegalArgumentException if the alias is missing. The finally block
                    // still closes the cursor.
                    int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    // Sized from the row count. With no rows the result is an empty list, never
                    // null.
                    list = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        CurveListData _item;
                        _item = new CurveListData();
                        _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
                        _item.setDate(_cursor.getString(_cursorIndexOfDate));
                        list.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Same as getCurveListDataByDay, but only for trades with no project. The project IN list is
     * replaced by "is null", so there are no project placeholders and the scalar positions move
     * down.
     */
    @Override
    public Single<List<CurveListData>> getCurveListDataByDayWithProjectNull(String groupId, final String maxDate, List<String> bookIds, String startDate, String endDate, List<Integer> typeIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("         SELECT TOTAL(case t.trade_type when 0 then t.money else 0 end) -");
        _stringBuilder.append("\n");
        _stringBuilder.append("                     TOTAL(case t.trade_type when 1 then t.money else 0 end) as money, t.date as date");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM bk_trade t");
        _stringBuilder.append("\n");
        _stringBuilder.append("                INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("             WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.operator_type != 2");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        // Written as "is null" rather than "= ?", because a bound NULL compared with "=" never
        // matches.
        _stringBuilder.append("               AND t.project_id is null");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date BETWEEN  ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.trade_type in (");
        final int _inputSize_1 = typeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               group by t.date order by t.date desc");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // With 2 books and 1 type the count is 7: group ?1, books ?2-?3, maxDate ?4, start ?5, end
        // ?6, type ?7.
        final int _argCount = (_inputSize + 4) + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (groupId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupId);
        }
        int _argIndex = 2;
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 2 + _inputSize;
        if (maxDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, maxDate);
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
        // With 2 books the types start at ?7.
        _argIndex = 5 + _inputSize;
        for (Integer _item_1 : typeIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, (long) _item_1.intValue());
            }
            _argIndex++;
        }
        // Same lifetime as the day query: release happens on finalization, so the Single can be
        // subscribed again.
        return RxRoom.createSingle(new Callable<List<CurveListData>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CurveListData> call() {
                List<CurveListData> list = null;
                Cursor _cursor = DBUtil.query(TradeDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    list = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        CurveListData _item;
                        _item = new CurveListData();
                        _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
                        _item.setDate(_cursor.getString(_cursorIndexOfDate));
                        list.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Monthly net amounts. Each row's date is the first day of its month, so 'YYYY-MM-DD' becomes
     * 'YYYY-MM-01'. A t.date that SQLite's date functions cannot parse gives NULL here, and that
     * NULL reaches setDate.
     */
    @Override
    public Single<List<CurveListData>> getCurveListDataByMonth(String groupId, final String maxDate, List<String> bookIds, List<String> projectIds, String startDate, String endDate, List<Integer> typeIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("         SELECT TOTAL(case t.trade_type when 0 then t.money else 0 end)");
        _stringBuilder.append("\n");
        _stringBuilder.append("                -TOTAL(case t.trade_type when 1 then t.money else 0 end) as money, date(t.date, 'start of month') as date");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM bk_trade t");
        _stringBuilder.append("\n");
        _stringBuilder.append("                INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("             WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.operator_type != 2");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.project_id in (");
        final int _inputSize_1 = projectIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date BETWEEN  ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.trade_type in (");
        final int _inputSize_2 = typeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               group by date order by t.date desc");
        final String _sql = _stringBuilder.toString();
        // Same parameter layout as getCurveListDataByDay: group, books, projects, the three dates,
        // then types.
        final int _argCount = 4 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (groupId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupId);
        }
        int _argIndex = 2;
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 2 + _inputSize;
        for (String _item_1 : projectIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        _argIndex = 2 + _inputSize + _inputSize_1;
        if (maxDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, maxDate);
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
        for (Integer _item_2 : typeIds) {
            if (_item_2 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, (long) _item_2.intValue());
            }
            _argIndex++;
        }
        return RxRoom.createSingle(new Callable<List<CurveListData>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CurveListData> call() {
                List<CurveListData> list = null;
                Cursor _cursor = DBUtil.query(TradeDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    list = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        CurveListData _item;
                        _item = new CurveListData();
                        _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
                        _item.setDate(_cursor.getString(_cursorIndexOfDate));
                        list.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Monthly variant limited to trades whose project is null. Bindings follow the layout of
     * getCurveListDataByDayWithProjectNull.
     */
    @Override
    public Single<List<CurveListData>> getCurveListDataByMonthWithProjectNUll(String groupId, final String maxDate, List<String> bookIds, String startDate, String endDate, List<Integer> typeIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("         SELECT TOTAL(case t.trade_type when 0 then t.money else 0 end)");
        _stringBuilder.append("\n");
        _stringBuilder.append("                -TOTAL(case t.trade_type when 1 then t.money else 0 end) as money, date(t.date, 'start of month') as date");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM bk_trade t");
        _stringBuilder.append("\n");
        _stringBuilder.append("                INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("             WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.operator_type != 2");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.project_id is null");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date BETWEEN  ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.trade_type in (");
        final int _inputSize_1 = typeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               group by date order by t.date desc");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // Books start at ?2, the three dates follow the last book, and types come last.
        final int _argCount = (_inputSize + 4) + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (groupId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupId);
        }
        int _argIndex = 2;
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 2 + _inputSize;
        if (maxDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, maxDate);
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
        for (Integer _item_1 : typeIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, (long) _item_1.intValue());
            }
            _argIndex++;
        }
        return RxRoom.createSingle(new Callable<List<CurveListData>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CurveListData> call() {
                List<CurveListData> list = null;
                Cursor _cursor = DBUtil.query(TradeDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    list = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        CurveListData _item;
                        _item = new CurveListData();
                        _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
                        _item.setDate(_cursor.getString(_cursorIndexOfDate));
                        list.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Yearly net amounts. strftime('%Y-01-01') maps each date to the first day of its year, so
     * 'YYYY-MM-DD' becomes 'YYYY-01-01'. A date that cannot be parsed gives NULL.
     */
    @Override
    public Single<List<CurveListData>> getCurveListDataByYear(String groupId, final String maxDate, List<String> bookIds, List<String> projectIds, String startDate, String endDate, List<Integer> typeIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("         SELECT TOTAL(case t.trade_type when 0 then t.money else 0 end)");
        _stringBuilder.append("\n");
        _stringBuilder.append("                -TOTAL(case t.trade_type when 1 then t.money else 0 end) as money, strftime('%Y-01-01', t.date) as date");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM bk_trade t");
        _stringBuilder.append("\n");
        _stringBuilder.append("                INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("             WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.operator_type != 2");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.project_id in (");
        final int _inputSize_1 = projectIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date BETWEEN  ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.trade_type in (");
        final int _inputSize_2 = typeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               group by date order by t.date desc");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // Same count rule as the day and month queries that take project lists.
        final int _argCount = 4 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (groupId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupId);
        }
        int _argIndex = 2;
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 2 + _inputSize;
        for (String _item_1 : projectIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        _argIndex = 2 + _inputSize + _inputSize_1;
        if (maxDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, maxDate);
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
        for (Integer _item_2 : typeIds) {
            if (_item_2 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, (long) _item_2.intValue());
            }
            _argIndex++;
        }
        return RxRoom.createSingle(new Callable<List<CurveListData>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CurveListData> call() {
                List<CurveListData> list = null;
                Cursor _cursor = DBUtil.query(TradeDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    list = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        CurveListData _item;
                        _item = new CurveListData();
                        _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
                        _item.setDate(_cursor.getString(_cursorIndexOfDate));
                        list.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Yearly variant for trades whose project is null, with the same bindings as the other
     * null-project queries.
     */
    @Override
    public Single<List<CurveListData>> getCurveListDataByYearWithProjectNull(String groupId, final String maxDate, List<String> bookIds, String startDate, String endDate, List<Integer> typeIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("         SELECT TOTAL(case t.trade_type when 0 then t.money else 0 end)");
        _stringBuilder.append("\n");
        _stringBuilder.append("                -TOTAL(case t.trade_type when 1 then t.money else 0 end) as money, strftime('%Y-01-01', t.date) as date");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM bk_trade t");
        _stringBuilder.append("\n");
        _stringBuilder.append("                INNER JOIN bk_bill_type bt ON t.bill_type_id = bt.bill_id AND t.group_id = bt.group_id AND t.book_id = bt.book_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("             WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.operator_type != 2");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.project_id is null");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.date BETWEEN  ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("               AND t.trade_type in (");
        final int _inputSize_1 = typeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("               group by date order by t.date desc");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // With 2 books and 1 type the count is 7, as in the daily null-project query.
        final int _argCount = (_inputSize + 4) + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (groupId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupId);
        }
        int _argIndex = 2;
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 2 + _inputSize;
        if (maxDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, maxDate);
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
        for (Integer _item_1 : typeIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, (long) _item_1.intValue());
            }
            _argIndex++;
        }
        return RxRoom.createSingle(new Callable<List<CurveListData>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CurveListData> call() {
                List<CurveListData> list = null;
                Cursor _cursor = DBUtil.query(TradeDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    list = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        CurveListData _item;
                        _item = new CurveListData();
                        _item.setMoney(_cursor.getDouble(_cursorIndexOfMoney));
                        _item.setDate(_cursor.getString(_cursorIndexOfDate));
                        list.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return list;
            }
        });
    }
}
