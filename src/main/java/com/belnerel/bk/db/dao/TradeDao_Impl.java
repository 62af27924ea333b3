package com.belnerel.bk.db.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnerel.bk.bean.db.TotalOutInMoney;
import com.belnerel.bk.bean.db.TradeItemData;
import com.belnerel.bk.db.table.Trade;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over bk_trade. Deletions here are soft: rows are flagged with operator_type 2, and
 * every read in this class skips rows with that flag.
 */
public final class TradeDao_Impl extends TradeDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Trade> __insertionAdapterOfTrade;
    private final SharedSQLiteStatement __preparedStmtOfDeleteBookTrade;
    private final SharedSQLiteStatement __preparedStmtOfDeleteProjectTrade;
    private final SharedSQLiteStatement __preparedStmtOfRestore;
    private final EntityDeletionOrUpdateAdapter<Trade> __updateAdapterOfTrade;

    /**
     * Builds the insert, update, delete and restore statements once. The shared ones are acquired
     * and released on each call rather than rebuilt.
     */
    public TradeDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrade = new EntityInsertionAdapter<Trade>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // OR ABORT makes a duplicate trade_id fail the insert instead of replacing the
                // existing row.
                return "INSERT OR ABORT INTO `bk_trade` (`trade_id`,`money`,`trade_type`,`pay_type_id`,`date`,`memo`,`book_id`,`group_id`,`user_id`,`type`,`type_id`,`bill_type_id`,`trader_id`,`state`,`project_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Trade trade) {
                if (trade.getTradeId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, trade.getTradeId());
                }
                supportSQLiteStatement.bindDouble(2, trade.getMoney());
                supportSQLiteStatement.bindLong(3, trade.getTradeType());
                if (trade.getPayTypeId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, trade.getPayTypeId());
                }
                if (trade.getDate() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, trade.getDate());
                }
                if (trade.getMemo() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, trade.getMemo());
                }
                if (trade.getBookId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, trade.getBookId());
                }
                if (trade.getGroupId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, trade.getGroupId());
                }
                if (trade.getUserId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, trade.getUserId());
                }
                supportSQLiteStatement.bindLong(10, trade.getType());
                if (trade.getTypeId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, trade.getTypeId());
                }
                if (trade.getBillTypeId() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, trade.getBillTypeId());
                }
                if (trade.getTraderId() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, trade.getTraderId());
                }
                supportSQLiteStatement.bindLong(14, trade.getState());
                if (trade.getProjectId() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, trade.getProjectId());
                }
                if (trade.getAddTime() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, trade.getAddTime());
                }
                if (trade.getUpdateTime() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, trade.getUpdateTime());
                }
                supportSQLiteStatement.bindLong(18, trade.getVersion());
                supportSQLiteStatement.bindLong(19, trade.getOperatorType());
            }
        };
        this.__updateAdapterOfTrade = new EntityDeletionOrUpdateAdapter<Trade>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR ABORT `bk_trade` SET `trade_id` = ?,`money` = ?,`trade_type` = ?,`pay_type_id` = ?,`date` = ?,`memo` = ?,`book_id` = ?,`group_id` = ?,`user_id` = ?,`type` = ?,`type_id` = ?,`bill_type_id` = ?,`trader_id` = ?,`state` = ?,`project_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `trade_id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Trade trade) {
                if (trade.getTradeId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, trade.getTradeId());
                }
                supportSQLiteStatement.bindDouble(2, trade.getMoney());
                supportSQLiteStatement.bindLong(3, trade.getTradeType());
                if (trade.getPayTypeId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, trade.getPayTypeId());
                }
                if (trade.getDate() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, trade.getDate());
                }
                if (trade.getMemo() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, trade.getMemo());
                }
                if (trade.getBookId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, trade.getBookId());
                }
                if (trade.getGroupId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, trade.getGroupId());
                }
                if (trade.getUserId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, trade.getUserId());
                }
                supportSQLiteStatement.bindLong(10, trade.getType());
                if (trade.getTypeId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, trade.getTypeId());
                }
                if (trade.getBillTypeId() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, trade.getBillTypeId());
                }
                if (trade.getTraderId() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, trade.getTraderId());
                }
                supportSQLiteStatement.bindLong(14, trade.getState());
                if (trade.getProjectId() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, trade.getProjectId());
                }
                if (trade.getAddTime() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, trade.getAddTime());
                }
                if (trade.getUpdateTime() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, trade.getUpdateTime());
                }
                supportSQLiteStatement.bindLong(18, trade.getVersion());
                supportSQLiteStatement.bindLong(19, trade.getOperatorType());
                // trade_id is both set and used as the key, so it is bound twice, at 1 and 20. A
                // null id matches no row, and the update then changes nothing.
                if (trade.getTradeId() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, trade.getTradeId());
                }
            }
        };
        this.__preparedStmtOfDeleteBookTrade = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // This is a soft delete: rows stay in the table with operator_type 2 and a new
                // update_time and version. Excluding rows already at 2 keeps their earlier stamp
                // and version intact. It also makes the returned count cover only trades newly
                // marked deleted.
                return "UPDATE bk_trade SET update_time =?,operator_type = 2,version = ? \n                    WHERE group_id = ? AND book_id = ? AND operator_type != 2";
            }
        };
        this.__preparedStmtOfDeleteProjectTrade = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "UPDATE bk_trade SET update_time =?,operator_type = 2,version = ? \n                    WHERE group_id = ? AND project_id = ? AND operator_type != 2";
            }
        };
        this.__preparedStmtOfRestore = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Undoes a soft delete by matching the update_time written when the rows were
                // deleted. Every row deleted with that same stamp in the group comes back
                // together. The binding order differs from the delete statements: version first,
                // then the new update_time, then the stamp to match, then the group.
                return "update bk_trade set operator_type = 1, version = ?,update_time = ?\n                    where operator_type = 2 and update_time =? and group_id =?";
            }
        };
    }

    @Override // com.belnerel.bk.db.dao.TradeDao
    public int deleteBookTrade(String groupId, String bookId, String updateTime, long version) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteBookTrade.acquire();
        if (updateTime == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, updateTime);
        }
        acquire.bindLong(2, version);
        if (groupId == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, groupId);
        }
        if (bookId == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, bookId);
        }
        // The single update runs in its own transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // The shared statement is handed back for reuse only after the transaction has ended,
            // on both the success and failure paths.
            this.__preparedStmtOfDeleteBookTrade.release(acquire);
        }
    }

    @Override // com.belnerel.bk.db.dao.TradeDao
    public int deleteProjectTrade(String groupId, String projectId, String updateTime, long version) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteProjectTrade.acquire();
        if (updateTime == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, updateTime);
        }
        acquire.bindLong(2, version);
        if (groupId == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, groupId);
        }
        if (projectId == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, projectId);
        }
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteProjectTrade.release(acquire);
        }
    }

    // Trades of the latest `limit` distinct dates in [startDate, endDate)
    @Override // com.belnerel.bk.db.dao.TradeDao
    public List<TradeItemData> getAllTradeList(String groupId, String bookId, String startDate, String endDate, int limit, List<Integer> list) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,");
        sql.append("\n");
        sql.append("                  t.user_id,t.group_id,t.trader_id,t.trade_type,");
        sql.append("\n");
        sql.append("                  t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,");
        sql.append("\n");
        // The account name is aliased because bt.name already fills the "name" column that the row
        // mapping reads as the bill type name.
        sql.append("                  bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name ");
        sql.append("\n");
        sql.append("            FROM bk_trade AS t  ");
        sql.append("\n");
        // This is an inner join, so a trade is left out of the list when its bill type has no row
        // with the same group, book and bill id.
        sql.append("            INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id  ");
        sql.append("\n");
        // Left joins keep trades that have no project, account or member; those columns then come
        // back NULL.
        sql.append("            LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id");
        sql.append("\n");
        sql.append("            LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id");
        sql.append("\n");
        sql.append("            LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id");
        sql.append("\n");
        sql.append("            INNER JOIN (");
        sql.append("\n");
        sql.append("            SELECT DISTINCT t1.date");
        sql.append("\n");
        sql.append("                            FROM bk_trade t1");
        sql.append("\n");
        sql.append("                            WHERE t1.group_id = ");
        sql.append("?");
        sql.append("\n");
        // Dates are bound and compared as text. The stored format must sort lexically in time
        // order for this range and the date ordering to hold.
        sql.append("                                AND t1.date < ");
        sql.append("?");
        sql.append("\n");
        sql.append("                                AND t1.date >= ");
        sql.append("?");
        sql.append("\n");
        sql.append("                                AND t1.book_id = ");
        sql.append("?");
        sql.append("\n");
        // An empty type list produces "in ()", which SQLite treats as never true, so the whole
        // query then returns an empty list. A null element in the list matches no row.
        sql.append("                                AND t1.trade_type in (");
        int size = list.size();
        StringUtil.appendPlaceholders(sql, size);
        sql.append(")");
        sql.append("\n");
        sql.append("                                AND length(t1.bill_type_id) >= 4");
        sql.append("\n");
        sql.append("                                AND t1.operator_type != 2");
        sql.append("\n");
        // Ordering the distinct dates newest first before the limit caps the number of days
        // returned, not the number of trades. In SQLite a negative limit removes the cap.
        sql.append("                            ORDER BY t1.date DESC");
        sql.append("\n");
        sql.append("                            LIMIT ");
        sql.append("?");
        sql.append("\n");
        // Joining back on the date alone returns every trade of each chosen day that passes the
        // outer conditions below.
        sql.append("                            ) d ON t.date = d.date ");
        sql.append("\n");
        sql.append("            WHERE t.group_id = ");
        sql.append("?");
        sql.append(" ");
        sql.append("\n");
        sql.append("              AND t.book_id =");
        sql.append("?");
        sql.append(" ");
        sql.append("\n");
        sql.append("              AND t.trade_type in (");
        int size2 = list.size();
        StringUtil.appendPlaceholders(sql, size2);
        sql.append(")");
        sql.append("\n");
        sql.append("              AND t.operator_type != 2 ");
        sql.append("\n");
        // Newest day first, and within a day the most recently added trade first.
        sql.append("              ORDER BY t.date DESC,t.add_time DESC");
        // The placeholders run: four fixed arguments, the type list, the limit, group and book for
        // the outer query, then the type list again. So the outer book id sits at size + 7. With
        // three trade types: inner types 5-7, limit 8, outer group 9, outer book 10, outer types
        // 11-13.
        int outerBookIdIndex = size + 7;
        // The total argument count is 2 * size + 7, which is 13 for three trade types. It must
        // match every placeholder appended above, or binding runs past the last slot.
        int argCount = size2 + outerBookIdIndex;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), argCount);
        if (groupId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupId);
        }
        if (endDate == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, endDate);
        }
        if (startDate == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, startDate);
        }
        if (bookId == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, bookId);
        }
        int argIndex = 5;
        for (Integer num : list) {
            if (num == null) {
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, num.intValue());
            }
            argIndex++;
        }
        query.bindLong(size + 5, limit);
        int outerGroupIdIndex = size + 6;
        if (groupId == null) {
            query.bindNull(outerGroupIdIndex);
        } else {
            query.bindString(outerGroupIdIndex, groupId);
        }
        if (bookId == null) {
            query.bindNull(outerBookIdIndex);
        } else {
            query.bindString(outerBookIdIndex, bookId);
        }
        int outerTypeIndex = size + 8;
        for (Integer num2 : list) {
            if (num2 == null) {
                query.bindNull(outerTypeIndex);
            } else {
                query.bindLong(outerTypeIndex, num2.intValue());
            }
            outerTypeIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int tradeIdIndex = CursorUtil.b(cursor, "trade_id");
            int dateIndex = CursorUtil.b(cursor, "date");
            int moneyIndex = CursorUtil.b(cursor, "money");
            int bookIdIndex = CursorUtil.b(cursor, "book_id");
            int typeIndex = CursorUtil.b(cursor, "type");
            int typeIdIndex = CursorUtil.b(cursor, "type_id");
            int userIdIndex = CursorUtil.b(cursor, "user_id");
            int groupIdIndex = CursorUtil.b(cursor, "group_id");
            int traderIdIndex = CursorUtil.b(cursor, "trader_id");
            int tradeTypeIndex = CursorUtil.b(cursor, "trade_type");
            int payTypeIdIndex = CursorUtil.b(cursor, "pay_type_id");
            int memoIndex = CursorUtil.b(cursor, "memo");
            int stateIndex = CursorUtil.b(cursor, "state");
            int billTypeIdIndex = CursorUtil.b(cursor, "bill_type_id");
            int updateTimeIndex = CursorUtil.b(cursor, "update_time");
            int addTimeIndex = CursorUtil.b(cursor, "add_time");
            int nameIndex = CursorUtil.b(cursor, "name");
            int iconIndex = CursorUtil.b(cursor, "icon");
            int colorIndex = CursorUtil.b(cursor, "color");
            int projectIdIndex = CursorUtil.b(cursor, "project_id");
            int projectNameIndex = CursorUtil.b(cursor, "project_name");
            int projectStateIndex = CursorUtil.b(cursor, "project_state");
            int accountNameIndex = CursorUtil.b(cursor, "account_name");
            int memberIdIndex = CursorUtil.b(cursor, "member_id");
            int memberNameIndex = CursorUtil.b(cursor, "member_name");
            ArrayList<TradeItemData> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TradeItemData tradeItemData = new TradeItemData();
                tradeItemData.setTradeId(cursor.getString(tradeIdIndex));
                tradeItemData.setDate(cursor.getString(dateIndex));
                tradeItemData.setMoney(cursor.getDouble(moneyIndex));
                tradeItemData.setBookId(cursor.getString(bookIdIndex));
                tradeItemData.setType(cursor.getInt(typeIndex));
                tradeItemData.setTypeId(cursor.getString(typeIdIndex));
                tradeItemData.setUserId(cursor.getString(userIdIndex));
                tradeItemData.setGroupId(cursor.getString(groupIdIndex));
                tradeItemData.setTraderId(cursor.getString(traderIdIndex));
                tradeItemData.setTradeType(cursor.getInt(tradeTypeIndex));
                tradeItemData.setPayTypeId(cursor.getString(payTypeIdIndex));
                tradeItemData.setMemo(cursor.getString(memoIndex));
                tradeItemData.setState(cursor.getInt(stateIndex));
                tradeItemData.setBillId(cursor.getString(billTypeIdIndex));
                tradeItemData.setUpdateTime(cursor.getString(updateTimeIndex));
                tradeItemData.setAddTime(cursor.getString(addTimeIndex));
                tradeItemData.setName(cursor.getString(nameIndex));
                tradeItemData.setIcon(cursor.getString(iconIndex));
                tradeItemData.setColor(cursor.getString(colorIndex));
                tradeItemData.setProjectId(cursor.getString(projectIdIndex));
                tradeItemData.setProjectName(cursor.getString(projectNameIndex));
                // When no project matches, project_state is NULL, and it reads as 0 here.
                tradeItemData.setProjectState(cursor.getInt(projectStateIndex));
                tradeItemData.setAccountName(cursor.getString(accountNameIndex));
                tradeItemData.setMemberId(cursor.getString(memberIdIndex));
                tradeItemData.setMemberName(cursor.getString(memberNameIndex));
                arrayList.add(tradeItemData);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.belnerel.bk.db.dao.TradeDao
    public List<TotalOutInMoney> getAllTradeMoney(String groupId, String bookId, String startDate, String endDate) {
        // TOTAL gives 0.0 instead of NULL when no money value is summed, so getDouble never reads
        // a NULL. Both date bounds are inclusive here, unlike the half-open range of the list
        // query. Only trade types with at least one matching row appear in the result.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select TOTAL(t.money) AS money,t.trade_type as tradeType\n             FROM bk_trade t\n             WHERE t.group_id =?\n             AND t.book_id =?\n             AND t.date >= ?\n             AND t.date <= ?\n             AND length(t.bill_type_id) > 4\n             AND t.operator_type != 2 \n             GROUP BY trade_type", 4);
        if (groupId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupId);
        }
        if (bookId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, bookId);
        }
        if (startDate == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, startDate);
        }
        if (endDate == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, endDate);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int moneyIndex = CursorUtil.b(cursor, "money");
            int tradeTypeIndex = CursorUtil.b(cursor, "tradeType");
            ArrayList<TotalOutInMoney> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new TotalOutInMoney(cursor.getDouble(moneyIndex), cursor.getInt(tradeTypeIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.belnerel.bk.db.dao.TradeDao
    public List<TotalOutInMoney> getAllTradeMoneyInProject(String groupId, String projectId, List<String> list) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("select TOTAL(t.money) AS money,t.trade_type as tradeType");
        sql.append("\n");
        sql.append("             FROM bk_trade t");
        sql.append("\n");
        sql.append("             WHERE t.group_id =");
        sql.append("?");
        sql.append("\n");
        sql.append("                 AND t.project_id = ");
        sql.append("?");
        sql.append("\n");
        // Book placeholders start at 3, after group and project. An empty book list yields "IN
        // ()", which matches no row, so the result is empty.
        sql.append("                 AND t.book_id IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(sql, size);
        sql.append(")");
        sql.append("\n");
        sql.append("                 AND length(t.bill_type_id) > 4");
        sql.append("\n");
        sql.append("                 AND t.operator_type != 2 ");
        sql.append("\n");
        sql.append("                 GROUP BY t.trade_type");
        // The count is two fixed arguments plus one per book id, so three books give 5.
        int argCount = size + 2;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), argCount);
        if (groupId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupId);
        }
        if (projectId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, projectId);
        }
        int argIndex = 3;
        for (String bookId : list) {
            if (bookId == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, bookId);
            }
            argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int moneyIndex = CursorUtil.b(cursor, "money");
            int tradeTypeIndex = CursorUtil.b(cursor, "tradeType");
            ArrayList<TotalOutInMoney> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new TotalOutInMoney(cursor.getDouble(moneyIndex), cursor.getInt(tradeTypeIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
