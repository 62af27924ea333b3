package com.belnerel.bk.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnerel.bk.bean.db.AccountItem;
import com.belnerel.bk.bean.db.DayTotalData;
import com.belnerel.bk.bean.db.MonthTotalData;
import com.belnerel.bk.bean.db.TradeItemData;
import com.belnerel.bk.db.table.Account;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * AccountDao over bk_account and bk_trade, in the form of the other DAOs. A trade belongs to the
 * account named by its pay_type_id; income (trade_type 0) adds to the account and every other
 * trade type takes from it. Rows with operator_type 2 are deleted and left out of lists and sums.
 */
@SuppressWarnings("unchecked")
public final class AccountDao_Impl extends AccountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  private final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bk_account` (`id`,`account_id`,`name`,`memo`,`account_type_id`,`account_type_icon`,`account_type_name`,`order_num`,`type`,`bill_day`,`user_id`,`group_id`,`add_time`,`update_time`,`version`,`operator_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMemo());
        }
        if (value.getAccountTypeId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccountTypeId());
        }
        if (value.getAccountTypeIcon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountTypeIcon());
        }
        if (value.getAccountTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccountTypeName());
        }
        stmt.bindLong(8, value.getOrderNum());
        stmt.bindLong(9, value.getType());
        stmt.bindLong(10, value.getBillDay());
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdateTime());
        }
        stmt.bindLong(15, value.getVersion());
        stmt.bindLong(16, value.getOperatorType());
      }
    };
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bk_account` SET `id` = ?,`account_id` = ?,`name` = ?,`memo` = ?,`account_type_id` = ?,`account_type_icon` = ?,`account_type_name` = ?,`order_num` = ?,`type` = ?,`bill_day` = ?,`user_id` = ?,`group_id` = ?,`add_time` = ?,`update_time` = ?,`version` = ?,`operator_type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMemo());
        }
        if (value.getAccountTypeId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccountTypeId());
        }
        if (value.getAccountTypeIcon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountTypeIcon());
        }
        if (value.getAccountTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccountTypeName());
        }
        stmt.bindLong(8, value.getOrderNum());
        stmt.bindLong(9, value.getType());
        stmt.bindLong(10, value.getBillDay());
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupId());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdateTime());
        }
        stmt.bindLong(15, value.getVersion());
        stmt.bindLong(16, value.getOperatorType());
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Account> iterable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(iterable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<Account> iterable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccount.handleMultiple(iterable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Account> getAllAccount(final String groupId) {
    final String _sql = "select * from bk_account where group_id = ? and operator_type != 2 order by order_num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfAccountTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_id");
      final int _cursorIndexOfAccountTypeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_icon");
      final int _cursorIndexOfAccountTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_name");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBillDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_day");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item;
        _item = new Account(_cursor.getString(_cursorIndexOfId),_cursor.getString(_cursorIndexOfAccountId),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfMemo),_cursor.getString(_cursorIndexOfAccountTypeId),_cursor.getString(_cursorIndexOfAccountTypeIcon),_cursor.getString(_cursorIndexOfAccountTypeName),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getInt(_cursorIndexOfType),_cursor.getInt(_cursorIndexOfBillDay),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Account> queryForAccountId(final String groupId, final String accountId) {
    final String _sql = "select * from bk_account where group_id = ? and account_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    return RxRoom.createSingle(new Callable<Account>() {
      @Override
      public Account call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfAccountTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_id");
          final int _cursorIndexOfAccountTypeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_icon");
          final int _cursorIndexOfAccountTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_name");
          final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBillDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_day");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
          final Account _result;
          if(_cursor.moveToFirst()) {
            _result = new Account(_cursor.getString(_cursorIndexOfId),_cursor.getString(_cursorIndexOfAccountId),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfMemo),_cursor.getString(_cursorIndexOfAccountTypeId),_cursor.getString(_cursorIndexOfAccountTypeIcon),_cursor.getString(_cursorIndexOfAccountTypeName),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getInt(_cursorIndexOfType),_cursor.getInt(_cursorIndexOfBillDay),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
          } else {
            _result = null;
          }
          if(_result == null) {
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

  @Override
  public Account getAccountById(final String groupId, final String accountId) {
    final String _sql = "select * from bk_account where group_id = ? and account_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfAccountTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_id");
      final int _cursorIndexOfAccountTypeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_icon");
      final int _cursorIndexOfAccountTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_name");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "order_num");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBillDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_day");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOperatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "operator_type");
      final Account _result;
      if(_cursor.moveToFirst()) {
        _result = new Account(_cursor.getString(_cursorIndexOfId),_cursor.getString(_cursorIndexOfAccountId),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfMemo),_cursor.getString(_cursorIndexOfAccountTypeId),_cursor.getString(_cursorIndexOfAccountTypeIcon),_cursor.getString(_cursorIndexOfAccountTypeName),_cursor.getInt(_cursorIndexOfOrderNum),_cursor.getInt(_cursorIndexOfType),_cursor.getInt(_cursorIndexOfBillDay),_cursor.getString(_cursorIndexOfUserId),_cursor.getString(_cursorIndexOfGroupId),_cursor.getString(_cursorIndexOfAddTime),_cursor.getString(_cursorIndexOfUpdateTime),_cursor.getLong(_cursorIndexOfVersion),_cursor.getInt(_cursorIndexOfOperatorType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<AccountItem>> getAccountListMoney(final String groupId, final List<String> accountInId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT a.account_id,a.name,a.memo,a.account_type_icon,");
    _stringBuilder.append("TOTAL(CASE t.trade_type WHEN 0 THEN t.money ELSE -t.money END) AS account_money");
    _stringBuilder.append(" FROM bk_account AS a");
    _stringBuilder.append(" LEFT JOIN bk_trade AS t ON t.pay_type_id = a.account_id AND t.group_id = a.group_id AND t.operator_type != 2");
    _stringBuilder.append(" WHERE a.group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND a.account_id IN (");
    final int _inputSize = accountInId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND a.operator_type != 2");
    _stringBuilder.append(" GROUP BY a.account_id ORDER BY a.order_num");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    for (String _item : accountInId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return RxRoom.createSingle(new Callable<List<AccountItem>>() {
      @Override
      public List<AccountItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfAccountTypeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type_icon");
          final int _cursorIndexOfAccountMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "account_money");
          final List<AccountItem> _result = new ArrayList<AccountItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AccountItem _item = new AccountItem();
            _item.setAccountId(_cursor.getString(_cursorIndexOfAccountId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setMemo(_cursor.getString(_cursorIndexOfMemo));
            _item.setAccountTypeIcon(_cursor.getString(_cursorIndexOfAccountTypeIcon));
            _item.setAccountMoney(_cursor.getDouble(_cursorIndexOfAccountMoney));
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
  public Single<Double> getAccountLeftMoney(final String groupId, final String accountId) {
    final String _sql = "SELECT TOTAL(CASE trade_type WHEN 0 THEN money ELSE -money END) FROM bk_trade WHERE group_id = ? AND pay_type_id = ? AND operator_type != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    return RxRoom.createSingle(new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getDouble(0);
          } else {
            _result = null;
          }
          if(_result == null) {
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

  @Override
  public Single<List<TradeItemData>> getAccountTradeData(final String groupId, final String accountId, final String startDate, final String endDate) {
    final String _sql = "SELECT t.trade_id,t.date,t.money,t.book_id,t.type,t.type_id,t.user_id,t.group_id,t.trader_id,t.trade_type,t.pay_type_id,t.memo,t.state,t.bill_type_id,t.update_time,t.add_time,bt.name,bt.icon,bt.color,p.project_id,p.project_name,p.project_state,a.name as account_name,m.member_id, m.member_name FROM bk_trade AS t LEFT JOIN bk_bill_type AS bt ON t.group_id = bt.group_id AND t.book_id = bt.book_id AND t.bill_type_id = bt.bill_id LEFT JOIN bk_project as p ON t.project_id = p.project_id AND t.group_id = p.group_id LEFT JOIN bk_account as a ON t.pay_type_id = a.account_id AND t.group_id = a.group_id LEFT JOIN bk_group_member_new as m ON t.user_id = m.member_id AND t.group_id = m.group_id WHERE t.group_id = ? AND t.pay_type_id = ? AND t.date > ? AND t.date < ? AND t.operator_type != 2 ORDER BY t.date DESC,t.add_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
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
            final TradeItemData _item = new TradeItemData();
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
            _item.setBillId(_cursor.getString(_cursorIndexOfBillId));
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<MonthTotalData>> getNormalAccountMonthTotalData(final String groupId, final String accountId, final String year) {
    final String _sql = "SELECT substr(date,1,7) || '-01' AS month,TOTAL(CASE trade_type WHEN 0 THEN money ELSE 0 END) AS trade_in,TOTAL(CASE trade_type WHEN 0 THEN 0 ELSE money END) AS trade_out FROM bk_trade WHERE group_id = ? AND pay_type_id = ? AND date LIKE ? || '%' AND operator_type != 2 GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    _argIndex = 3;
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    return RxRoom.createSingle(new Callable<List<MonthTotalData>>() {
      @Override
      public List<MonthTotalData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfTradeIn = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_in");
          final int _cursorIndexOfTradeOut = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_out");
          final List<MonthTotalData> _result = new ArrayList<MonthTotalData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MonthTotalData _item = new MonthTotalData();
            _item.setMonth(_cursor.getString(_cursorIndexOfMonth));
            _item.setTradeIn(_cursor.getDouble(_cursorIndexOfTradeIn));
            _item.setTradeOut(_cursor.getDouble(_cursorIndexOfTradeOut));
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
  public Single<List<MonthTotalData>> getCreditAccountMonthTotalData(final String groupId, final String accountId, final String startDate, final String endDate) {
    final String _sql = "SELECT substr(date,1,7) || '-01' AS month,TOTAL(CASE trade_type WHEN 0 THEN money ELSE 0 END) AS trade_in,TOTAL(CASE trade_type WHEN 0 THEN 0 ELSE money END) AS trade_out FROM bk_trade WHERE group_id = ? AND pay_type_id = ? AND date > ? AND date < ? AND operator_type != 2 GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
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
    return RxRoom.createSingle(new Callable<List<MonthTotalData>>() {
      @Override
      public List<MonthTotalData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfTradeIn = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_in");
          final int _cursorIndexOfTradeOut = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_out");
          final List<MonthTotalData> _result = new ArrayList<MonthTotalData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MonthTotalData _item = new MonthTotalData();
            _item.setMonth(_cursor.getString(_cursorIndexOfMonth));
            _item.setTradeIn(_cursor.getDouble(_cursorIndexOfTradeIn));
            _item.setTradeOut(_cursor.getDouble(_cursorIndexOfTradeOut));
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
  public Single<List<DayTotalData>> getAccountDayTotalData(final String groupId, final String accountId, final String startDate, final String endDate) {
    final String _sql = "SELECT date,TOTAL(CASE trade_type WHEN 0 THEN money ELSE -money END) AS day_money FROM bk_trade WHERE group_id = ? AND pay_type_id = ? AND date > ? AND date < ? AND operator_type != 2 GROUP BY date ORDER BY date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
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
    return RxRoom.createSingle(new Callable<List<DayTotalData>>() {
      @Override
      public List<DayTotalData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDayMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "day_money");
          final List<DayTotalData> _result = new ArrayList<DayTotalData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DayTotalData _item = new DayTotalData();
            _item.setDate(_cursor.getString(_cursorIndexOfDate));
            _item.setDayMoney(_cursor.getDouble(_cursorIndexOfDayMoney));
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
  public String querySameNameAccountId(final String groupId, final String name) {
    final String _sql = "select account_id from bk_account where group_id = ? and name = ? and operator_type != 2 limit 0, 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
