package com.belnerel.bk.db.dao;

import android.database.Cursor;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnerel.bk.bean.db.PieViewListData;
import com.belnerel.bk.bean.db.ProjectTotalData;
import com.belnerel.bk.bean.db.TotalData;
import com.belnerel.bk.bean.db.TotalOutInMoney;
import com.belnerel.bk.bean.db.TradeItemData;
import com.belnerel.bk.db.table.Trade;
import com.belnerel.bk.view.curveView.CurveListData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over bk_trade. Deletions here are soft: rows are flagged with operator_type 2, and
 * every read in this class skips rows with that flag.
 *
 * Room-backed TradeDao whose queries return per-period net amounts for the curve view. Each method
 * writes one '?' per list element, so the statement text and its argument count both depend on the
 * sizes of the lists passed in.
 *
 * Room-backed implementation of TradeDao. Every query reads trades joined to their bill type,
 * project, account and group member, always matched within the same group.
 *
 * Implements the TradeDao queries. Each list argument gets one placeholder per element, arguments
 * are bound by position, and every method returns a Single that runs its query on subscription.
 *
 * Room-backed implementation of the TradeDao paging queries. Each method expands its IN lists to
 * match the list sizes, binds every placeholder by absolute position, and returns a Single that
 * runs the query when subscribed.
 *
 * Room-backed queries for trade rows joined with bill type, project, account and member names,
 * limited to a number of most recent trade dates. Each placeholder in the SQL text is bound by
 * position, so the order of bind calls must follow the order in which "?" appears in the string.
 *
 * Runs the trade queries declared by TradeDao against the Room database in __db. Each method reads
 * its arguments and binds them when it is called, but the query only runs when the returned Single
 * is subscribed.
 *
 * Room DAO for the bk_trade table. Reactive queries return Single, and the count and ignore-delete
 * lookups run blocking on the calling thread.
 *
 * Room DAO whose queries read result columns by name. Any column renamed or removed in the SQL
 * makes getColumnIndexOrThrow throw when the query runs.
 *
 * Room-backed implementation of TradeDao. Every query leaves out rows whose operator_type is 2.
 * Every joined lookup also matches on group_id, so a project, account or member from another group
 * is never attached to a trade.
 *
 * Room DAO for bk_trade. Every query binds its arguments by position, so each bound index must
 * keep matching the order of the ? placeholders in its SQL.
 */
@SuppressWarnings("unchecked")
public final class TradeDao_Impl extends TradeDao {
    /**
     * Database the queries run against. It is only read inside call(), so nothing touches it until
     * the Single is subscribed.
     *
     * Every query and cursor in this class goes through this database. The reactive methods query it
     * only when the Single is subscribed.
     *
     * Database that every query here runs against. It is used both for blocking calls and inside the
     * Single callables.
     */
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
            int tradeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trade_id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int moneyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "money");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int typeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_id");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            int traderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trader_id");
            int tradeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trade_type");
            int payTypeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pay_type_id");
            int memoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memo");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int billTypeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bill_type_id");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
            int projectNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "project_name");
            int projectStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "project_state");
            int accountNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "account_name");
            int memberIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "member_id");
            int memberNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "member_name");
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
            int moneyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "money");
            int tradeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tradeType");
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
            int moneyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "money");
            int tradeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tradeType");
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
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_id");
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
          final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
          final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfBillId = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_id");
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
          final int _cursorIndexOfTotalMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "total_money");
          final int _cursorIndexOfBookTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type_id");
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
          // Project, account and member columns come from LEFT JOINs and are NULL for a trade with
          // no matching row. The bill type columns come from an INNER JOIN, so a trade without a
          // matching bill type is left out entirely.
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
   * Returns trades for whole days, newest first. The inner select picks the distinct dates, and
   * the outer select returns every matching trade on those dates. Every list must be non-null,
   * because size() is called on each one. An empty list renders as "in ()", which matches no row,
   * so the result is empty. A null element is bound as NULL and never equals any id.
   */
  @Override
  public Single<List<TradeItemData>> getPvdTradeBillTypeData(final String groupId,
      final List<String> bookId, final List<String> project, final List<String> billType,
      final String currentDate, final String monthFirstDate, final int pageSize,
      final int tradeType) {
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
    _statement.bindLong(_argIndex, tradeType);
    _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, pageSize);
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
    _statement.bindLong(_argIndex, tradeType);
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
      final String monthFirstDate, final int pageSize, final int tradeType) {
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
    _statement.bindLong(_argIndex, tradeType);
    _argIndex = 5 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, pageSize);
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
    _statement.bindLong(_argIndex, tradeType);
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

  @Override
  public List<TotalOutInMoney> getTypeTradeMoney(String groupId, String bookId, String startDate,
      String endDate, int type) {
    // TOTAL is used instead of SUM because it returns 0.0 rather than NULL, so money is never
    // null. Dates are compared as text, so the stored date format must sort lexically in date
    // order. A null groupId or bookId never satisfies "=", so the result is empty.
    final String _sql = "select TOTAL(t.money) AS money,t.trade_type  as tradeType\n"
        + "             FROM bk_trade t\n"
        + "             WHERE t.group_id =?\n"
        + "             AND t.book_id =?\n"
        + "             AND t.date >= ?\n"
        + "             AND t.date <= ?\n"
        + "             AND t.type = ?\n"
        + "             AND length(t.bill_type_id) > 4\n"
        + "             AND t.operator_type != 2 \n"
        + "             GROUP BY trade_type";
    // The 5 must equal the number of placeholders in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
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
    _argIndex = 3;
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDate);
    }
    _argIndex = 4;
    if (endDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endDate);
    }
    _argIndex = 5;
    // type is the only numeric argument and is bound as a long to match t.type.
    _statement.bindLong(_argIndex, type);
    // Throws if called from inside a suspending transaction, because this blocking call would run
    // outside it.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeType");
      // Capacity is the row count, which is one per distinct trade_type.
      final List<TotalOutInMoney> _result = new ArrayList<TotalOutInMoney>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TotalOutInMoney _item;
        final double _tmpMoney;
        _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        final int _tmpTradeType;
        _tmpTradeType = _cursor.getInt(_cursorIndexOfTradeType);
        _item = new TotalOutInMoney(_tmpMoney,_tmpTradeType);
        _result.add(_item);
      }
      // The finally block closes the cursor and returns the pooled query on both the normal and
      // the exception paths.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Trade item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrade.insert(item);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void restore(String updateTime, long version, String deleteTime, String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRestore.acquire();
    // version goes to placeholder 1, ahead of updateTime, deleteTime and groupId, even though it
    // is the second method parameter. Reordering the parameters or the SQL means changing these
    // indices together.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, version);
    _argIndex = 2;
    if (updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    _argIndex = 3;
    if (deleteTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deleteTime);
    }
    _argIndex = 4;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so matching no rows is not reported to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after endTransaction and inside finally, so the shared statement returns
      // to its owner even when execution throws.
      __preparedStmtOfRestore.release(_stmt);
    }
  }

  @Override
  public Single<List<TradeItemData>> searchTradeByEqual(String groupId, String searchKey) {
    // The INNER JOIN drops trades with no bill type row in the same group and book. The LEFT JOINs
    // keep trades whose project, account or member is missing, and those columns come back null.
    // The account name is aliased so it does not clash with bt.name.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
        + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
        + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
        + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name\n"
        + "                    FROM bk_trade AS t\n"
        + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id\n"
        + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n"
        + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
        + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
        + "                    WHERE t.group_id = ?\n"
        + "                       AND (t.money =?)\n"
        + "                       AND t.operator_type !=2 ORDER BY t.date DESC,t.add_time DESC";
    // The bindings are made once here and reused by every subscription, because call() does not
    // re-bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    // searchKey is bound as text and compared directly with t.money. A null key matches nothing.
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    return RxRoom.createSingle(new Callable<List<TradeItemData>>() {
      @Override
      public List<TradeItemData> call() throws Exception {
        // Each subscription opens and closes its own cursor on the shared, already-bound query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name, so renaming a column or alias in _sql without updating these
          // strings makes this throw.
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
          // "name" is the bill type name from bt, not the account name.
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
            // When the LEFT JOIN finds no project, the column is null and getInt yields 0, so a
            // missing project reads as state 0.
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
        // The query is released only when the Callable is collected, not after call(), so that
        // resubscribing the Single can still use the bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<TradeItemData>> searchTradeByLike(String groupId, String searchKey) {
    // searchKey is used as the whole LIKE pattern. Any % or _ wildcards must already be in it,
    // otherwise only exact text matches. A null key makes every LIKE null, so nothing matches.
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,\n"
        + "                           t.user_id,t.group_id,t.trader_id,t.trade_type,\n"
        + "                           t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,\n"
        + "                           bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name\n"
        + "                    FROM bk_trade AS t\n"
        + "                    INNER JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id\n"
        + "                    LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id\n"
        + "                    LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id\n"
        + "                    LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id\n"
        + "                    WHERE t.group_id = ?\n"
        + "                       AND (t.memo LIKE? OR bt.name LIKE? \n"
        + "                            OR t.trader_id in (select trader_id from bk_trader where name Like ?))\n"
        + "                       AND t.operator_type !=2 ORDER BY t.date DESC,t.add_time DESC";
    // There are four placeholders: groupId, then the same searchKey three times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The same key is bound to placeholders 2, 3 and 4 in turn. Adding another LIKE to _sql needs
    // another binding and a higher count above.
    _argIndex = 2;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex = 3;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex = 4;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void update(Trade item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrade.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<Trade> item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrade.handleMultiple(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
