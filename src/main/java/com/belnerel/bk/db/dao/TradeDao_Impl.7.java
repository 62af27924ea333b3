package com.belnerel.bk.db.dao;

import android.database.Cursor;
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
 * Runs the trade queries declared by TradeDao against the Room database in __db. Each method reads
 * its arguments and binds them when it is called, but the query only runs when the returned Single
 * is subscribed.
 */
public final class TradeDao_Impl extends TradeDao {
    private final RoomDatabase __db;

    /**
     * Lists one group's trades whose book and project are in the given lists, dated on or before
     * date, with the given type and state, newest first. Each trade is joined with its bill type,
     * project, account and member names. bookIds and projectIds must not be null, because size()
     * is called on them directly. A null groupId or date binds SQL NULL, which never satisfies "="
     * or "<=", so the result is then empty.
     */
    @Override
    public Single<List<TradeItemData>> getRPData(final String groupId, final String date, final List<String> bookIds,
                                                               final List<String> projectIds, final int type, final int state) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                           t.user_id,t.group_id,t.trader_id,t.trade_type,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
        _stringBuilder.append("\n");
        // bt.name and a.name would both come back as "name", and columns are looked up by name
        // below, so the account name needs its own alias. Renaming any alias means changing the
        // matching lookup as well. project_id and member_id are taken from the joined tables, not
        // from t. They are therefore null when no matching project or member row exists in the
        // same group, even if the trade itself holds an id.
        _stringBuilder.append("                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    FROM bk_trade AS t ");
        _stringBuilder.append("\n");
        // The inner join drops any trade that has no bill type row with the same group, book and
        // bill id. The three left joins below keep the trade and leave their own columns null
        // instead.
        _stringBuilder.append("                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        // Each list element gets its own "?" placeholder. An empty list produces "in ()", which
        // SQLite accepts and treats as matching nothing, so an empty bookIds or projectIds yields
        // an empty result rather than an error. A null element binds NULL, which never matches.
        _stringBuilder.append("                      AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        // Trades whose project_id is NULL never pass this IN test; getRPDataWithProjectNull
        // selects those.
        _stringBuilder.append("                      AND t.project_id in (");
        final int _inputSize_1 = projectIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        // date is bound and read as text, so both this cutoff and the ordering below rely on the
        // stored values sorting as text in date order.
        _stringBuilder.append("                      AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      AND t.type = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      AND t.state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        // Rows with operator_type 2 are left out. So are rows whose operator_type is NULL, because
        // "NULL != 2" is not true.
        _stringBuilder.append("                      AND t.operator_type != 2 ");
        _stringBuilder.append("\n");
        // add_time breaks ties between trades on the same date.
        _stringBuilder.append("                      ORDER BY t.date DESC,t.add_time DESC");
        final String _sql = _stringBuilder.toString();
        // Must equal the number of "?" in _sql: the group id, one per book, one per project, then
        // date, type and state. With 2 books and 3 projects that is 1 + 2 + 3 + 1 + 1 + 1 = 9.
        final int _argCount = 1 + _inputSize + _inputSize_1 + 1 + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        // Positions are 1-based. Books occupy 2 through 1 + _inputSize, so with 2 books they take
        // 2 and 3.
        _argIndex = 2;
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The index is recomputed from the sizes rather than carried over from the loop, so each
        // block starts at a fixed offset. With 2 books the projects start at 4.
        _argIndex = 2 + _inputSize;
        for (String _item : projectIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // With 2 books and 3 projects, date goes to 7, type to 8 and state to 9, the last slot
        // counted in _argCount.
        _argIndex = 2 + _inputSize + _inputSize_1;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        _argIndex = 3 + _inputSize + _inputSize_1;
        // The int is widened to a long; SQLite stores integers as 64-bit either way.
        _statement.bindLong(_argIndex, type);
        _argIndex = 4 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, state);
        // The Single can be subscribed more than once, and each subscription re-runs call() with
        // the same bindings. The statement is therefore released only when this Callable is
        // garbage collected, not after the first run.
        return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<TradeItemData> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are resolved once, before the loop. A name missing from the
                    // result, for example after changing an alias in the SELECT, throws here
                    // rather than yielding misplaced values.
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
                    // getCount() only sizes the list. An empty cursor gives an empty list, never
                    // null.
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
                        final String _tmpBillTypeId;
                        _tmpBillTypeId = _cursor.getString(_cursorIndexOfBillTypeId);
                        // The bill_type_id column feeds TradeItemData's bill id.
                        _item.setBillId(_tmpBillTypeId);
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
                        // project_state is NULL when the left join finds no project, and getInt
                        // cannot return null. Check projectId, not this int, to tell whether a
                        // project was found.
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
     * Same columns, joins and ordering as getRPData, but only for trades with no project set,
     * which an IN list can never select. bookIds must not be null, and a null groupId or date
     * gives an empty result.
     */
    @Override
    public Single<List<TradeItemData>> getRPDataWithProjectNull(final String groupId, final String date, final List<String> bookIds, final int type, final int state) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                           t.user_id,t.group_id,t.trader_id,t.trade_type,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    FROM bk_trade AS t ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    WHERE t.group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      AND t.book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        // Written as IS NULL because "=" and IN never match a NULL project_id. The left join to
        // bk_project then finds no row, so project_id and project_name in the results are null.
        _stringBuilder.append("                      AND t.project_id IS NULL");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      AND t.date <= ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      AND t.type = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      AND t.state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      AND t.operator_type != 2 ");
        _stringBuilder.append("\n");
        _stringBuilder.append("                      ORDER BY t.date DESC,t.add_time DESC");
        final String _sql = _stringBuilder.toString();
        // The slots are the group id, one per book, then date, type and state. With 2 books that
        // is 1 + 2 + 1 + 1 + 1 = 6, and date, type and state land at 4, 5 and 6.
        final int _argCount = 1 + _inputSize + 1 + 1 + 1;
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
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        _argIndex = 3 + _inputSize;
        _statement.bindLong(_argIndex, type);
        _argIndex = 4 + _inputSize;
        _statement.bindLong(_argIndex, state);
        // Released only when the Callable is collected, since every subscription reuses the bound
        // statement.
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
                        final String _tmpBillTypeId;
                        _tmpBillTypeId = _cursor.getString(_cursorIndexOfBillTypeId);
                        _item.setBillId(_tmpBillTypeId);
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
     * Lists the other trades that share a type and type_id, newest first, as full Trade rows. The
     * trade whose id equals tradeId is excluded. A null typeId or tradeId binds NULL, and because
     * neither "= NULL" nor "!= NULL" is ever true, the result is then empty.
     */
    @Override
    public Single<List<Trade>> getRelatedTradeList(final int type, final String typeId, final String tradeId) {
        // t.* is read back by column name below, so every looked-up name must exist in bk_trade. A
        // missing one throws when the query runs, not here.
        final String _sql = "SELECT t.*\n" +
                "            FROM bk_trade AS t\n" +
                "            WHERE t.type = ?\n" +
                "              AND t.type_id = ?\n" +
                "              AND t.trade_id != ?\n" +
                "              AND t.operator_type != 2\n" +
                "              ORDER BY t.date DESC,t.add_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // Arguments follow the order of the "?" marks: type, type_id, then the trade_id to
        // exclude.
        _statement.bindLong(_argIndex, type);
        _argIndex = 2;
        if (typeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, typeId);
        }
        _argIndex = 3;
        if (tradeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tradeId);
        }
        // Released only when the Callable is collected, for the same reason as in getRPData:
        // re-subscribing re-runs the bound statement.
        return RxRoom.createSingle(new Callable<List<Trade>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<Trade> call() throws Exception {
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
                    // version is read as a long, while type, trade_type, state and operator_type
                    // are read as ints.
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
                    final List<Trade> _result = new ArrayList<Trade>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Trade _item;
                        _item = new Trade();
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
        });
    }

    /**
     * Lists the group's other trades whose type_id equals traderId, in ascending date order.
     * tradeId excludes one trade. A null for any argument gives an empty result, for the same
     * NULL-comparison reason as above.
     */
    @Override
    public Single<List<Trade>> getSettlementTradeList(final String groupId, final String tradeId, final String traderId) {
        // Only date is sorted on, so trades on the same date come back in no defined order. Rows
        // with operator_type 2 or a NULL operator_type are both left out.
        final String _sql = "select * from bk_trade where group_id = ? and type_id = ? and trade_id != ? and operator_type != 2 order by date";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        // The second "?" is type_id, and traderId is the value bound to it, while tradeId goes to
        // the third. The binding order is not the parameter order, so keep each value paired with
        // its column when editing either.
        _argIndex = 2;
        if (traderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, traderId);
        }
        _argIndex = 3;
        if (tradeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tradeId);
        }
        // The statement is held until the Callable is collected, so a re-subscription runs the
        // query again with these same three values.
        return RxRoom.createSingle(new Callable<List<Trade>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<Trade> call() throws Exception {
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
                    // Rows arrive already ordered by the query, and the list keeps that order.
                    final List<Trade> _result = new ArrayList<Trade>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Trade _item;
                        _item = new Trade();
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
        });
    }
}
