/*
 * Implements the BkDb Room database. It creates, drops, checks and clears eighteen bk_ tables, and
 * hands out one lazily built object for each DAO type. createOpenHelper wraps a RoomOpenHelper
 * delegate whose callbacks Room drives as the SQLite file is opened: createAllTables for a new
 * file, dropAllTables with callback notice on a destructive migration, onValidateSchema to compare
 * the file's tables with the expected ones, and onOpen to bind the database and start change
 * tracking. createInvalidationTracker lists the same table names so observers can watch them, and
 * clearAllTables empties them in one transaction. The DAO getters pass the database instance to
 * each DAO constructor and also use it as their shared lock.
 */
package com.belnerel.bk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belnerel.bk.db.dao.AccountDao;
import com.belnerel.bk.db.dao.AccountDao_Impl;
import com.belnerel.bk.db.dao.BillTypeDao;
import com.belnerel.bk.db.dao.BillTypeDao_Impl;
import com.belnerel.bk.db.dao.BookDao;
import com.belnerel.bk.db.dao.BookDao_Impl;
import com.belnerel.bk.db.dao.BookSetDao;
import com.belnerel.bk.db.dao.BookSetDao_Impl;
import com.belnerel.bk.db.dao.DataSyncDao;
import com.belnerel.bk.db.dao.DataSyncDao_Impl;
import com.belnerel.bk.db.dao.GroupDao;
import com.belnerel.bk.db.dao.GroupDao_Impl;
import com.belnerel.bk.db.dao.GroupMemberDao;
import com.belnerel.bk.db.dao.GroupMemberDao_Impl;
import com.belnerel.bk.db.dao.GroupMemberNewDao;
import com.belnerel.bk.db.dao.GroupMemberNewDao_Impl;
import com.belnerel.bk.db.dao.ImageDao;
import com.belnerel.bk.db.dao.ImageDao_Impl;
import com.belnerel.bk.db.dao.LoanDao;
import com.belnerel.bk.db.dao.LoanDao_Impl;
import com.belnerel.bk.db.dao.ProjectDao;
import com.belnerel.bk.db.dao.ProjectDao_Impl;
import com.belnerel.bk.db.dao.RecycleBinDao;
import com.belnerel.bk.db.dao.RecycleBinDao_Impl;
import com.belnerel.bk.db.dao.SyncDao;
import com.belnerel.bk.db.dao.SyncDao_Impl;
import com.belnerel.bk.db.dao.TradeDao;
import com.belnerel.bk.db.dao.TradeDao_Impl;
import com.belnerel.bk.db.dao.TraderDao;
import com.belnerel.bk.db.dao.TraderDao_Impl;
import com.belnerel.bk.db.dao.TransferDao;
import com.belnerel.bk.db.dao.TransferDao_Impl;
import com.belnerel.bk.db.dao.UserDao;
import com.belnerel.bk.db.dao.UserDao_Impl;
import com.belnerel.bk.db.dao.UserExtraDao;
import com.belnerel.bk.db.dao.UserExtraDao_Impl;
import com.belnerel.bk.db.dao.UserVipDao;
import com.belnerel.bk.db.dao.UserVipDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Five places must stay in step when a table is added, removed or changed: createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables.
 */
public final class BkDb_Impl extends BkDb {
  /**
   * Each DAO field starts null and is set at most once by its getter. volatile makes a write by
   * one thread visible to the unlocked null check in another, and the double-checked getters below
   * depend on that.
   */
  private volatile UserDao _userDao;

  private volatile GroupDao _groupDao;

  private volatile GroupMemberDao _groupMemberDao;

  private volatile BookDao _bookDao;

  private volatile BookSetDao _bookSetDao;

  private volatile TradeDao _tradeDao;

  private volatile TraderDao _traderDao;

  private volatile BillTypeDao _billTypeDao;

  private volatile ImageDao _imageDao;

  private volatile SyncDao _syncDao;

  private volatile RecycleBinDao _recycleBinDao;

  private volatile ProjectDao _projectDao;

  private volatile UserExtraDao _userExtraDao;

  private volatile UserVipDao _userVipDao;

  private volatile AccountDao _accountDao;

  private volatile TransferDao _transferDao;

  private volatile LoanDao _loanDao;

  private volatile GroupMemberNewDao _groupMemberNewDao;

  /**
   * No table named after this DAO is created in this schema, unlike the other cached DAOs.
   */
  private volatile DataSyncDao _dataSyncDao;

  /**
   * Room calls this while the database is being built. The returned helper opens the file only
   * when a readable or writable database is first requested, and the delegate callbacks below run
   * at that point.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate argument 2 is the schema version, so a file stored at a lower version goes
    // through migration before use. The two strings after the delegate are the expected identity
    // hash and a legacy hash, which RoomOpenHelper checks against the row kept in
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      // Runs on a brand-new file and after dropAllTables in a destructive migration. Every
      // statement uses IF NOT EXISTS, so running it over tables that already exist leaves them and
      // their rows as they are.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // user_id is the primary key and also gets the named unique index on the next line.
        // onValidateSchema expects both, so removing either one makes validation fail for bk_user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_user` (`user_id` TEXT NOT NULL, `nickname` TEXT, `mobile` TEXT, `gender` TEXT NOT NULL, `icon` TEXT, `location` TEXT NOT NULL, `birthday` TEXT NOT NULL, `register_type` INTEGER NOT NULL, `user_type` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `operator_type` INTEGER NOT NULL, `user_is_visitor` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_user_user_id` ON `bk_user` (`user_id`)");
        // bk_group has only its primary key on group_id and no separate index, which matches the
        // empty index set expected for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_group` (`group_id` TEXT NOT NULL, `group_name` TEXT NOT NULL, `admin_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`group_id`))");
        // group_id is the only key, so this table can hold at most one row per group_id. A second
        // row for the same group with another member_id collides with the existing row on the key.
        // bk_group_member_new, further down, is keyed by group_member_id instead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_group_member` (`group_id` TEXT NOT NULL, `member_id` TEXT NOT NULL, `member_icon` TEXT, `member_name` TEXT, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`group_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_book` (`book_id` TEXT NOT NULL, `name` TEXT NOT NULL, `memo` TEXT, `cover` TEXT NOT NULL, `order_num` INTEGER NOT NULL, `book_type_id` TEXT NOT NULL, `book_set_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
        // This index must exist under exactly this name, because onValidateSchema looks for it by
        // name and unique flag.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_book_book_id` ON `bk_book` (`book_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_book_set` (`book_set_id` TEXT NOT NULL, `name` TEXT NOT NULL, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`book_set_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_book_set_book_set_id` ON `bk_book_set` (`book_set_id`)");
        // money is REAL, so amounts are stored as floating-point values. The nullable columns
        // pay_type_id, memo, type_id, trader_id and project_id must also be marked nullable in the
        // expected columns for bk_trade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_trade` (`trade_id` TEXT NOT NULL, `money` REAL NOT NULL, `trade_type` INTEGER NOT NULL, `pay_type_id` TEXT, `date` TEXT NOT NULL, `memo` TEXT, `book_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `type_id` TEXT, `bill_type_id` TEXT NOT NULL, `trader_id` TEXT, `state` INTEGER NOT NULL, `project_id` TEXT, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`trade_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_trade_trade_id` ON `bk_trade` (`trade_id`)");
        // Plain, non-unique indexes on money and date. onValidateSchema expects them with the
        // unique flag false.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bk_trade_money` ON `bk_trade` (`money`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bk_trade_date` ON `bk_trade` (`date`)");
        // The composite index serves lookups on type alone, or on type and type_id together,
        // because SQLite can use the leftmost index column by itself. A lookup on type_id alone
        // cannot use this index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bk_trade_type_type_id` ON `bk_trade` (`type`, `type_id`)");
        // gender is INTEGER here, while bk_user stores gender as TEXT. Each table is validated
        // against its own declaration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_trader` (`trader_id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT, `gender` INTEGER NOT NULL, `trader_type` INTEGER NOT NULL, `birthday` TEXT, `wei_xin` TEXT, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`trader_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_trader_trader_id` ON `bk_trader` (`trader_id`)");
        // Keyed by bill_id. book_id, group_id and user_id are all NOT NULL, so every row must
        // carry all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_bill_type` (`bill_id` TEXT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT NOT NULL, `color` TEXT NOT NULL, `type` INTEGER NOT NULL, `order_num` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`bill_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_bill_type_bill_id` ON `bk_bill_type` (`bill_id`)");
        // Keyed by image_name, so two rows may share a foreign_id but never an image_name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_image` (`image_name` TEXT NOT NULL, `foreign_id` TEXT NOT NULL, `upload_state` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`image_name`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_image_image_name` ON `bk_image` (`image_name`)");
        // bk_sync has no index besides its primary key and no version or operator_type column.
        // sync_time is stored as INTEGER, where most time columns elsewhere are TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_sync` (`sync_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `sync_time` INTEGER NOT NULL, PRIMARY KEY(`sync_id`))");
        // type_id is NOT NULL here, whereas type_id in bk_trade may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_recycle_bin` (`recycle_bin_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `type_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`recycle_bin_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_recycle_bin_recycle_bin_id` ON `bk_recycle_bin` (`recycle_bin_id`)");
        // book_set_id is NOT NULL, so every project row carries a book set id. memo is its only
        // nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_project` (`project_id` TEXT NOT NULL, `project_name` TEXT NOT NULL, `project_state` INTEGER NOT NULL, `cover` TEXT NOT NULL, `memo` TEXT, `order_num` INTEGER NOT NULL, `book_set_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`project_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bk_project_project_id` ON `bk_project` (`project_id`)");
        // curr_type and use_commodity carry DEFAULT 1, so an insert that leaves them out stores 1.
        // curr_project_id and digital_pwd may be NULL; every other column here is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_user_extra` (`user_id` TEXT NOT NULL, `curr_group_id` TEXT NOT NULL, `curr_book_set_id` TEXT NOT NULL, `curr_book_id` TEXT NOT NULL, `curr_project_id` TEXT, `curr_type` INTEGER NOT NULL DEFAULT 1, `use_commodity` INTEGER NOT NULL DEFAULT 1, `digital_pwd` TEXT, `open_fingerprint_pwd` INTEGER NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // Keyed by user_id alone, so this table holds at most one row per user. start_time,
        // end_time, start_minute and end_minute are all required TEXT columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_user_vip` (`user_id` TEXT NOT NULL, `vip_type` INTEGER NOT NULL, `start_time` TEXT NOT NULL, `end_time` TEXT NOT NULL, `start_minute` TEXT NOT NULL, `end_minute` TEXT NOT NULL, `has_receive` INTEGER NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // The primary key is id, not account_id. account_id is NOT NULL but has no unique
        // constraint, so several rows may share one account_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_account` (`id` TEXT NOT NULL, `account_id` TEXT NOT NULL, `name` TEXT NOT NULL, `memo` TEXT, `account_type_id` TEXT NOT NULL, `account_type_icon` TEXT NOT NULL, `account_type_name` TEXT NOT NULL, `order_num` INTEGER NOT NULL, `type` INTEGER NOT NULL, `bill_day` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // fee and fee_type may be NULL, so a transfer can store no fee at all rather than 0. money
        // is always required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_transfer` (`transfer_id` TEXT NOT NULL, `account_out_id` TEXT NOT NULL, `account_in_id` TEXT NOT NULL, `money` REAL NOT NULL, `fee` REAL, `fee_type` INTEGER, `date` TEXT NOT NULL, `memo` TEXT, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`transfer_id`))");
        // time, time_type, end_time, memo, rate and rate_type may be NULL. rate is stored as TEXT,
        // not REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_loan` (`loan_id` TEXT NOT NULL, `trader_id` TEXT NOT NULL, `money` REAL NOT NULL, `account_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `start_time` TEXT NOT NULL, `time` INTEGER, `time_type` INTEGER, `end_time` TEXT, `state` INTEGER NOT NULL, `memo` TEXT, `rate` TEXT, `rate_type` INTEGER, `user_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`loan_id`))");
        // has_bk_authority is NOT NULL with no default, so every insert must supply a value for
        // it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bk_group_member_new` (`group_member_id` TEXT NOT NULL, `group_id` TEXT NOT NULL, `member_id` TEXT NOT NULL, `member_icon` TEXT, `member_name` TEXT, `has_bk_authority` INTEGER NOT NULL, `add_time` TEXT NOT NULL, `update_time` TEXT NOT NULL, `version` INTEGER NOT NULL, `operator_type` INTEGER NOT NULL, PRIMARY KEY(`group_member_id`))");
        // room_master_table holds the identity hash that Room reads back when the file is opened.
        // It is not one of the entity tables, so dropAllTables and clearAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row, so running createAllTables again
        // rewrites the hash instead of adding a row. The value must equal the first hash string
        // passed to RoomOpenHelper below, or the identity check fails on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91e5d652a16429d5d7b5017795cb26d1')");
      }

      // Drops every entity table but not room_master_table, and then notifies the registered
      // callbacks. No table declares foreign keys, so the drop order carries no dependency.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `bk_user`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_group`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_group_member`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_book`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_book_set`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_trade`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_trader`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_bill_type`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_image`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_sync`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_recycle_bin`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_project`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_user_extra`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_user_vip`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_account`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_transfer`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_loan`");
        _db.execSQL("DROP TABLE IF EXISTS `bk_group_member_new`");
        // mCallbacks may be null when no callbacks were registered, so it is checked before the
        // loop.
        if (mCallbacks != null) {
          // The size is read once before the loop, and the callbacks run in list order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file. It only forwards to the registered callbacks, so
      // seed data for a fresh file would go in a callback's onCreate.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, including after creation or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is set up and before the callbacks run, so both
        // see the opened database through the base class.
        mDatabase = _db;
        // Sets up the tracker built by createInvalidationTracker against this open database, which
        // it needs before it can record table changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, Room's full-text-search content-sync triggers are removed. No table
      // here is created as a virtual FTS table, which is also why the shadow-table map in
      // createInvalidationTracker is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks tables in the same order as createAllTables. For each one it builds the expected
      // TableInfo from columns, foreign keys and indexes, reads the real one from the file, and
      // returns a failure naming the first table that differs. Tables after a failure are not
      // checked, so fixing one mismatch can reveal the next. Success is returned only after all
      // eighteen tables match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity is only a sizing hint set to the column count; equality depends on the
        // entries. The fourth Column argument is the column's position in the primary key: 1 for
        // user_id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsBkUser = new HashMap<String, TableInfo.Column>(13);
        _columnsBkUser.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsBkUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
        _columnsBkUser.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
        // The third argument, notNull, must match each column's constraint exactly: true for
        // gender, which the table declares NOT NULL, and false for nickname and mobile.
        _columnsBkUser.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
        _columnsBkUser.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsBkUser.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
        _columnsBkUser.put("birthday", new TableInfo.Column("birthday", "TEXT", true, 0, null, 1));
        _columnsBkUser.put("register_type", new TableInfo.Column("register_type", "INTEGER", true, 0, null, 1));
        _columnsBkUser.put("user_type", new TableInfo.Column("user_type", "TEXT", true, 0, null, 1));
        _columnsBkUser.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkUser.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkUser.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        _columnsBkUser.put("user_is_visitor", new TableInfo.Column("user_is_visitor", "INTEGER", true, 0, null, 1));
        // No table here declares foreign keys, so every expected foreign-key set is empty. A
        // foreign key added to the file in any other way would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkUser = new HashSet<TableInfo.Index>(1);
        // Repeats the unique index from createAllTables: its name, the unique flag true, and its
        // column list. A renamed or non-unique index in the file makes the two descriptions
        // unequal.
        _indicesBkUser.add(new TableInfo.Index("index_bk_user_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoBkUser = new TableInfo("bk_user", _columnsBkUser, _foreignKeysBkUser, _indicesBkUser);
        // Reads the column, foreign-key and index metadata from the open database. A missing table
        // yields a description with no columns, which does not equal the expected one.
        final TableInfo _existingBkUser = TableInfo.read(_db, "bk_user");
        // The message names the table and its entity, then prints the expected and found
        // descriptions. Example: "bk_user(com.belnerel.bk.db.table.User).\n Expected:\n ... Found:\n
        // ...".
        if (!_infoBkUser.equals(_existingBkUser)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_user(com.belnerel.bk.db.table.User).\n"
                  + " Expected:\n" + _infoBkUser + "\n"
                  + " Found:\n" + _existingBkUser);
        }
        // bk_group has no secondary index, so its expected index set is empty. Adding an index in
        // createAllTables requires adding it here too.
        final HashMap<String, TableInfo.Column> _columnsBkGroup = new HashMap<String, TableInfo.Column>(7);
        _columnsBkGroup.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, 1));
        _columnsBkGroup.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsBkGroup.put("admin_id", new TableInfo.Column("admin_id", "TEXT", true, 0, null, 1));
        _columnsBkGroup.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkGroup.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkGroup.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkGroup.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkGroup = new TableInfo("bk_group", _columnsBkGroup, _foreignKeysBkGroup, _indicesBkGroup);
        final TableInfo _existingBkGroup = TableInfo.read(_db, "bk_group");
        if (!_infoBkGroup.equals(_existingBkGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_group(com.belnerel.bk.db.table.Group).\n"
                  + " Expected:\n" + _infoBkGroup + "\n"
                  + " Found:\n" + _existingBkGroup);
        }
        // Key position 1 is on group_id, matching the group_id-only primary key that
        // bk_group_member declares.
        final HashMap<String, TableInfo.Column> _columnsBkGroupMember = new HashMap<String, TableInfo.Column>(8);
        _columnsBkGroupMember.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, 1));
        _columnsBkGroupMember.put("member_id", new TableInfo.Column("member_id", "TEXT", true, 0, null, 1));
        _columnsBkGroupMember.put("member_icon", new TableInfo.Column("member_icon", "TEXT", false, 0, null, 1));
        _columnsBkGroupMember.put("member_name", new TableInfo.Column("member_name", "TEXT", false, 0, null, 1));
        _columnsBkGroupMember.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkGroupMember.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkGroupMember.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkGroupMember.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkGroupMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkGroupMember = new TableInfo("bk_group_member", _columnsBkGroupMember, _foreignKeysBkGroupMember, _indicesBkGroupMember);
        final TableInfo _existingBkGroupMember = TableInfo.read(_db, "bk_group_member");
        if (!_infoBkGroupMember.equals(_existingBkGroupMember)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_group_member(com.belnerel.bk.db.table.GroupMember).\n"
                  + " Expected:\n" + _infoBkGroupMember + "\n"
                  + " Found:\n" + _existingBkGroupMember);
        }
        // Follows the same pattern as bk_user: the key column at position 1, plus a unique
        // single-column index on that same column.
        final HashMap<String, TableInfo.Column> _columnsBkBook = new HashMap<String, TableInfo.Column>(13);
        _columnsBkBook.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
        _columnsBkBook.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsBkBook.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("order_num", new TableInfo.Column("order_num", "INTEGER", true, 0, null, 1));
        _columnsBkBook.put("book_type_id", new TableInfo.Column("book_type_id", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("book_set_id", new TableInfo.Column("book_set_id", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkBook.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkBook.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkBook = new HashSet<TableInfo.Index>(1);
        _indicesBkBook.add(new TableInfo.Index("index_bk_book_book_id", true, Arrays.asList("book_id")));
        final TableInfo _infoBkBook = new TableInfo("bk_book", _columnsBkBook, _foreignKeysBkBook, _indicesBkBook);
        final TableInfo _existingBkBook = TableInfo.read(_db, "bk_book");
        if (!_infoBkBook.equals(_existingBkBook)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_book(com.belnerel.bk.db.table.Book).\n"
                  + " Expected:\n" + _infoBkBook + "\n"
                  + " Found:\n" + _existingBkBook);
        }
        // The expected unique index on book_set_id must match the one created for bk_book_set by
        // name and flag.
        final HashMap<String, TableInfo.Column> _columnsBkBookSet = new HashMap<String, TableInfo.Column>(8);
        _columnsBkBookSet.put("book_set_id", new TableInfo.Column("book_set_id", "TEXT", true, 1, null, 1));
        _columnsBkBookSet.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBkBookSet.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkBookSet.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkBookSet.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkBookSet.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkBookSet.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkBookSet.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkBookSet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkBookSet = new HashSet<TableInfo.Index>(1);
        _indicesBkBookSet.add(new TableInfo.Index("index_bk_book_set_book_set_id", true, Arrays.asList("book_set_id")));
        final TableInfo _infoBkBookSet = new TableInfo("bk_book_set", _columnsBkBookSet, _foreignKeysBkBookSet, _indicesBkBookSet);
        final TableInfo _existingBkBookSet = TableInfo.read(_db, "bk_book_set");
        if (!_infoBkBookSet.equals(_existingBkBookSet)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_book_set(com.belnerel.bk.db.table.BookSet).\n"
                  + " Expected:\n" + _infoBkBookSet + "\n"
                  + " Found:\n" + _existingBkBookSet);
        }
        // bk_trade expects four indexes, one unique and three not. Each unique flag must match
        // whether the table used CREATE UNIQUE INDEX or plain CREATE INDEX.
        final HashMap<String, TableInfo.Column> _columnsBkTrade = new HashMap<String, TableInfo.Column>(19);
        _columnsBkTrade.put("trade_id", new TableInfo.Column("trade_id", "TEXT", true, 1, null, 1));
        _columnsBkTrade.put("money", new TableInfo.Column("money", "REAL", true, 0, null, 1));
        _columnsBkTrade.put("trade_type", new TableInfo.Column("trade_type", "INTEGER", true, 0, null, 1));
        _columnsBkTrade.put("pay_type_id", new TableInfo.Column("pay_type_id", "TEXT", false, 0, null, 1));
        _columnsBkTrade.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsBkTrade.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsBkTrade.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, 1));
        _columnsBkTrade.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkTrade.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkTrade.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBkTrade.put("type_id", new TableInfo.Column("type_id", "TEXT", false, 0, null, 1));
        _columnsBkTrade.put("bill_type_id", new TableInfo.Column("bill_type_id", "TEXT", true, 0, null, 1));
        _columnsBkTrade.put("trader_id", new TableInfo.Column("trader_id", "TEXT", false, 0, null, 1));
        _columnsBkTrade.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsBkTrade.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, 1));
        _columnsBkTrade.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkTrade.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkTrade.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkTrade.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkTrade = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkTrade = new HashSet<TableInfo.Index>(4);
        _indicesBkTrade.add(new TableInfo.Index("index_bk_trade_trade_id", true, Arrays.asList("trade_id")));
        _indicesBkTrade.add(new TableInfo.Index("index_bk_trade_money", false, Arrays.asList("money")));
        _indicesBkTrade.add(new TableInfo.Index("index_bk_trade_date", false, Arrays.asList("date")));
        // The order of the column list matters: an index on (type, type_id) is not equal to one on
        // (type_id, type).
        _indicesBkTrade.add(new TableInfo.Index("index_bk_trade_type_type_id", false, Arrays.asList("type", "type_id")));
        final TableInfo _infoBkTrade = new TableInfo("bk_trade", _columnsBkTrade, _foreignKeysBkTrade, _indicesBkTrade);
        final TableInfo _existingBkTrade = TableInfo.read(_db, "bk_trade");
        if (!_infoBkTrade.equals(_existingBkTrade)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_trade(com.belnerel.bk.db.table.Trade).\n"
                  + " Expected:\n" + _infoBkTrade + "\n"
                  + " Found:\n" + _existingBkTrade);
        }
        // The gender column is expected as INTEGER here, unlike the TEXT gender column expected
        // for bk_user.
        final HashMap<String, TableInfo.Column> _columnsBkTrader = new HashMap<String, TableInfo.Column>(13);
        _columnsBkTrader.put("trader_id", new TableInfo.Column("trader_id", "TEXT", true, 1, null, 1));
        _columnsBkTrader.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBkTrader.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsBkTrader.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, 1));
        _columnsBkTrader.put("trader_type", new TableInfo.Column("trader_type", "INTEGER", true, 0, null, 1));
        _columnsBkTrader.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
        _columnsBkTrader.put("wei_xin", new TableInfo.Column("wei_xin", "TEXT", false, 0, null, 1));
        _columnsBkTrader.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkTrader.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkTrader.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkTrader.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkTrader.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkTrader.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkTrader = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkTrader = new HashSet<TableInfo.Index>(1);
        _indicesBkTrader.add(new TableInfo.Index("index_bk_trader_trader_id", true, Arrays.asList("trader_id")));
        final TableInfo _infoBkTrader = new TableInfo("bk_trader", _columnsBkTrader, _foreignKeysBkTrader, _indicesBkTrader);
        final TableInfo _existingBkTrader = TableInfo.read(_db, "bk_trader");
        if (!_infoBkTrader.equals(_existingBkTrader)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_trader(com.belnerel.bk.db.table.Trader).\n"
                  + " Expected:\n" + _infoBkTrader + "\n"
                  + " Found:\n" + _existingBkTrader);
        }
        // The key column is bill_id, so the expected key position 1 is on bill_id, together with
        // its unique index.
        final HashMap<String, TableInfo.Column> _columnsBkBillType = new HashMap<String, TableInfo.Column>(13);
        _columnsBkBillType.put("bill_id", new TableInfo.Column("bill_id", "TEXT", true, 1, null, 1));
        _columnsBkBillType.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBkBillType.put("order_num", new TableInfo.Column("order_num", "INTEGER", true, 0, null, 1));
        _columnsBkBillType.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkBillType.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkBillType.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkBillType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkBillType = new HashSet<TableInfo.Index>(1);
        _indicesBkBillType.add(new TableInfo.Index("index_bk_bill_type_bill_id", true, Arrays.asList("bill_id")));
        final TableInfo _infoBkBillType = new TableInfo("bk_bill_type", _columnsBkBillType, _foreignKeysBkBillType, _indicesBkBillType);
        final TableInfo _existingBkBillType = TableInfo.read(_db, "bk_bill_type");
        if (!_infoBkBillType.equals(_existingBkBillType)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_bill_type(com.belnerel.bk.db.table.BillType).\n"
                  + " Expected:\n" + _infoBkBillType + "\n"
                  + " Found:\n" + _existingBkBillType);
        }
        // upload_state is expected as a required INTEGER, and image_name carries both the key
        // position and the unique index.
        final HashMap<String, TableInfo.Column> _columnsBkImage = new HashMap<String, TableInfo.Column>(9);
        _columnsBkImage.put("image_name", new TableInfo.Column("image_name", "TEXT", true, 1, null, 1));
        _columnsBkImage.put("foreign_id", new TableInfo.Column("foreign_id", "TEXT", true, 0, null, 1));
        _columnsBkImage.put("upload_state", new TableInfo.Column("upload_state", "INTEGER", true, 0, null, 1));
        _columnsBkImage.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkImage.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkImage.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkImage.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkImage.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkImage.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkImage = new HashSet<TableInfo.Index>(1);
        _indicesBkImage.add(new TableInfo.Index("index_bk_image_image_name", true, Arrays.asList("image_name")));
        final TableInfo _infoBkImage = new TableInfo("bk_image", _columnsBkImage, _foreignKeysBkImage, _indicesBkImage);
        final TableInfo _existingBkImage = TableInfo.read(_db, "bk_image");
        if (!_infoBkImage.equals(_existingBkImage)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_image(com.belnerel.bk.db.table.Image).\n"
                  + " Expected:\n" + _infoBkImage + "\n"
                  + " Found:\n" + _existingBkImage);
        }
        // Four columns and no indexes. sync_time is expected as INTEGER, matching its declaration.
        final HashMap<String, TableInfo.Column> _columnsBkSync = new HashMap<String, TableInfo.Column>(4);
        _columnsBkSync.put("sync_id", new TableInfo.Column("sync_id", "TEXT", true, 1, null, 1));
        _columnsBkSync.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkSync.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkSync.put("sync_time", new TableInfo.Column("sync_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkSync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkSync = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkSync = new TableInfo("bk_sync", _columnsBkSync, _foreignKeysBkSync, _indicesBkSync);
        final TableInfo _existingBkSync = TableInfo.read(_db, "bk_sync");
        if (!_infoBkSync.equals(_existingBkSync)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_sync(com.belnerel.bk.db.table.Sync).\n"
                  + " Expected:\n" + _infoBkSync + "\n"
                  + " Found:\n" + _existingBkSync);
        }
        // type_id is expected NOT NULL here, while the type_id entry for bk_trade has notNull
        // false. The two Column entries differ only in that flag.
        final HashMap<String, TableInfo.Column> _columnsBkRecycleBin = new HashMap<String, TableInfo.Column>(9);
        _columnsBkRecycleBin.put("recycle_bin_id", new TableInfo.Column("recycle_bin_id", "TEXT", true, 1, null, 1));
        _columnsBkRecycleBin.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBkRecycleBin.put("type_id", new TableInfo.Column("type_id", "TEXT", true, 0, null, 1));
        _columnsBkRecycleBin.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkRecycleBin.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkRecycleBin.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkRecycleBin.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkRecycleBin.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkRecycleBin.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkRecycleBin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkRecycleBin = new HashSet<TableInfo.Index>(1);
        _indicesBkRecycleBin.add(new TableInfo.Index("index_bk_recycle_bin_recycle_bin_id", true, Arrays.asList("recycle_bin_id")));
        final TableInfo _infoBkRecycleBin = new TableInfo("bk_recycle_bin", _columnsBkRecycleBin, _foreignKeysBkRecycleBin, _indicesBkRecycleBin);
        final TableInfo _existingBkRecycleBin = TableInfo.read(_db, "bk_recycle_bin");
        if (!_infoBkRecycleBin.equals(_existingBkRecycleBin)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_recycle_bin(com.belnerel.bk.db.table.RecycleBin).\n"
                  + " Expected:\n" + _infoBkRecycleBin + "\n"
                  + " Found:\n" + _existingBkRecycleBin);
        }
        // memo is the only nullable column expected for bk_project. The project_id key also has a
        // named unique index.
        final HashMap<String, TableInfo.Column> _columnsBkProject = new HashMap<String, TableInfo.Column>(13);
        _columnsBkProject.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 1, null, 1));
        _columnsBkProject.put("project_name", new TableInfo.Column("project_name", "TEXT", true, 0, null, 1));
        _columnsBkProject.put("project_state", new TableInfo.Column("project_state", "INTEGER", true, 0, null, 1));
        _columnsBkProject.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, 1));
        _columnsBkProject.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsBkProject.put("order_num", new TableInfo.Column("order_num", "INTEGER", true, 0, null, 1));
        _columnsBkProject.put("book_set_id", new TableInfo.Column("book_set_id", "TEXT", true, 0, null, 1));
        _columnsBkProject.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkProject.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkProject.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkProject.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkProject.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkProject.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkProject = new HashSet<TableInfo.Index>(1);
        _indicesBkProject.add(new TableInfo.Index("index_bk_project_project_id", true, Arrays.asList("project_id")));
        final TableInfo _infoBkProject = new TableInfo("bk_project", _columnsBkProject, _foreignKeysBkProject, _indicesBkProject);
        final TableInfo _existingBkProject = TableInfo.read(_db, "bk_project");
        if (!_infoBkProject.equals(_existingBkProject)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_project(com.belnerel.bk.db.table.Project).\n"
                  + " Expected:\n" + _infoBkProject + "\n"
                  + " Found:\n" + _existingBkProject);
        }
        // These expected columns carry defaults. curr_type and use_commodity give "1" as the fifth
        // argument; every other column has null, which means no DEFAULT clause.
        final HashMap<String, TableInfo.Column> _columnsBkUserExtra = new HashMap<String, TableInfo.Column>(12);
        _columnsBkUserExtra.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsBkUserExtra.put("curr_group_id", new TableInfo.Column("curr_group_id", "TEXT", true, 0, null, 1));
        _columnsBkUserExtra.put("curr_book_set_id", new TableInfo.Column("curr_book_set_id", "TEXT", true, 0, null, 1));
        _columnsBkUserExtra.put("curr_book_id", new TableInfo.Column("curr_book_id", "TEXT", true, 0, null, 1));
        _columnsBkUserExtra.put("curr_project_id", new TableInfo.Column("curr_project_id", "TEXT", false, 0, null, 1));
        // Example: if the file declared curr_type with DEFAULT 0, the read default would be "0",
        // the Column entries would differ, and validation would fail for bk_user_extra.
        _columnsBkUserExtra.put("curr_type", new TableInfo.Column("curr_type", "INTEGER", true, 0, "1", 1));
        _columnsBkUserExtra.put("use_commodity", new TableInfo.Column("use_commodity", "INTEGER", true, 0, "1", 1));
        _columnsBkUserExtra.put("digital_pwd", new TableInfo.Column("digital_pwd", "TEXT", false, 0, null, 1));
        _columnsBkUserExtra.put("open_fingerprint_pwd", new TableInfo.Column("open_fingerprint_pwd", "INTEGER", true, 0, null, 1));
        _columnsBkUserExtra.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkUserExtra.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkUserExtra.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkUserExtra = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkUserExtra = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkUserExtra = new TableInfo("bk_user_extra", _columnsBkUserExtra, _foreignKeysBkUserExtra, _indicesBkUserExtra);
        final TableInfo _existingBkUserExtra = TableInfo.read(_db, "bk_user_extra");
        if (!_infoBkUserExtra.equals(_existingBkUserExtra)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_user_extra(com.belnerel.bk.db.table.UserExtra).\n"
                  + " Expected:\n" + _infoBkUserExtra + "\n"
                  + " Found:\n" + _existingBkUserExtra);
        }
        // Keyed by user_id alone, with no secondary index, so the expected index set is empty.
        final HashMap<String, TableInfo.Column> _columnsBkUserVip = new HashMap<String, TableInfo.Column>(10);
        _columnsBkUserVip.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsBkUserVip.put("vip_type", new TableInfo.Column("vip_type", "INTEGER", true, 0, null, 1));
        _columnsBkUserVip.put("start_time", new TableInfo.Column("start_time", "TEXT", true, 0, null, 1));
        _columnsBkUserVip.put("end_time", new TableInfo.Column("end_time", "TEXT", true, 0, null, 1));
        _columnsBkUserVip.put("start_minute", new TableInfo.Column("start_minute", "TEXT", true, 0, null, 1));
        _columnsBkUserVip.put("end_minute", new TableInfo.Column("end_minute", "TEXT", true, 0, null, 1));
        _columnsBkUserVip.put("has_receive", new TableInfo.Column("has_receive", "INTEGER", true, 0, null, 1));
        _columnsBkUserVip.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkUserVip.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkUserVip.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkUserVip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkUserVip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkUserVip = new TableInfo("bk_user_vip", _columnsBkUserVip, _foreignKeysBkUserVip, _indicesBkUserVip);
        final TableInfo _existingBkUserVip = TableInfo.read(_db, "bk_user_vip");
        if (!_infoBkUserVip.equals(_existingBkUserVip)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_user_vip(com.belnerel.bk.db.table.UserVip).\n"
                  + " Expected:\n" + _infoBkUserVip + "\n"
                  + " Found:\n" + _existingBkUserVip);
        }
        // The key is the id column. account_id is an ordinary NOT NULL column with key position 0.
        final HashMap<String, TableInfo.Column> _columnsBkAccount = new HashMap<String, TableInfo.Column>(16);
        _columnsBkAccount.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBkAccount.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsBkAccount.put("account_type_id", new TableInfo.Column("account_type_id", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("account_type_icon", new TableInfo.Column("account_type_icon", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("account_type_name", new TableInfo.Column("account_type_name", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("order_num", new TableInfo.Column("order_num", "INTEGER", true, 0, null, 1));
        _columnsBkAccount.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBkAccount.put("bill_day", new TableInfo.Column("bill_day", "INTEGER", true, 0, null, 1));
        _columnsBkAccount.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkAccount.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkAccount.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkAccount = new TableInfo("bk_account", _columnsBkAccount, _foreignKeysBkAccount, _indicesBkAccount);
        final TableInfo _existingBkAccount = TableInfo.read(_db, "bk_account");
        if (!_infoBkAccount.equals(_existingBkAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_account(com.belnerel.bk.db.table.Account).\n"
                  + " Expected:\n" + _infoBkAccount + "\n"
                  + " Found:\n" + _existingBkAccount);
        }
        // fee and fee_type are expected nullable, matching their declaration without NOT NULL. The
        // other numeric column, money, is required.
        final HashMap<String, TableInfo.Column> _columnsBkTransfer = new HashMap<String, TableInfo.Column>(14);
        _columnsBkTransfer.put("transfer_id", new TableInfo.Column("transfer_id", "TEXT", true, 1, null, 1));
        _columnsBkTransfer.put("account_out_id", new TableInfo.Column("account_out_id", "TEXT", true, 0, null, 1));
        _columnsBkTransfer.put("account_in_id", new TableInfo.Column("account_in_id", "TEXT", true, 0, null, 1));
        _columnsBkTransfer.put("money", new TableInfo.Column("money", "REAL", true, 0, null, 1));
        _columnsBkTransfer.put("fee", new TableInfo.Column("fee", "REAL", false, 0, null, 1));
        _columnsBkTransfer.put("fee_type", new TableInfo.Column("fee_type", "INTEGER", false, 0, null, 1));
        _columnsBkTransfer.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsBkTransfer.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsBkTransfer.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkTransfer.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkTransfer.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkTransfer.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkTransfer.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkTransfer.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkTransfer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkTransfer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkTransfer = new TableInfo("bk_transfer", _columnsBkTransfer, _foreignKeysBkTransfer, _indicesBkTransfer);
        final TableInfo _existingBkTransfer = TableInfo.read(_db, "bk_transfer");
        if (!_infoBkTransfer.equals(_existingBkTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_transfer(com.belnerel.bk.db.table.Transfer).\n"
                  + " Expected:\n" + _infoBkTransfer + "\n"
                  + " Found:\n" + _existingBkTransfer);
        }
        // Nineteen expected columns, one per declared column. The optional columns time,
        // time_type, end_time, memo, rate and rate_type have notNull false.
        final HashMap<String, TableInfo.Column> _columnsBkLoan = new HashMap<String, TableInfo.Column>(19);
        _columnsBkLoan.put("loan_id", new TableInfo.Column("loan_id", "TEXT", true, 1, null, 1));
        _columnsBkLoan.put("trader_id", new TableInfo.Column("trader_id", "TEXT", true, 0, null, 1));
        _columnsBkLoan.put("money", new TableInfo.Column("money", "REAL", true, 0, null, 1));
        _columnsBkLoan.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 0, null, 1));
        _columnsBkLoan.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBkLoan.put("start_time", new TableInfo.Column("start_time", "TEXT", true, 0, null, 1));
        _columnsBkLoan.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsBkLoan.put("time_type", new TableInfo.Column("time_type", "INTEGER", false, 0, null, 1));
        _columnsBkLoan.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0, null, 1));
        _columnsBkLoan.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsBkLoan.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsBkLoan.put("rate", new TableInfo.Column("rate", "TEXT", false, 0, null, 1));
        _columnsBkLoan.put("rate_type", new TableInfo.Column("rate_type", "INTEGER", false, 0, null, 1));
        _columnsBkLoan.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsBkLoan.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkLoan.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkLoan.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkLoan.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkLoan.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkLoan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkLoan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkLoan = new TableInfo("bk_loan", _columnsBkLoan, _foreignKeysBkLoan, _indicesBkLoan);
        final TableInfo _existingBkLoan = TableInfo.read(_db, "bk_loan");
        if (!_infoBkLoan.equals(_existingBkLoan)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_loan(com.belnerel.bk.db.table.Loan).\n"
                  + " Expected:\n" + _infoBkLoan + "\n"
                  + " Found:\n" + _existingBkLoan);
        }
        // Unlike bk_group_member, the key is group_member_id, so the same group_id may appear in
        // many rows.
        final HashMap<String, TableInfo.Column> _columnsBkGroupMemberNew = new HashMap<String, TableInfo.Column>(10);
        _columnsBkGroupMemberNew.put("group_member_id", new TableInfo.Column("group_member_id", "TEXT", true, 1, null, 1));
        _columnsBkGroupMemberNew.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
        _columnsBkGroupMemberNew.put("member_id", new TableInfo.Column("member_id", "TEXT", true, 0, null, 1));
        _columnsBkGroupMemberNew.put("member_icon", new TableInfo.Column("member_icon", "TEXT", false, 0, null, 1));
        _columnsBkGroupMemberNew.put("member_name", new TableInfo.Column("member_name", "TEXT", false, 0, null, 1));
        _columnsBkGroupMemberNew.put("has_bk_authority", new TableInfo.Column("has_bk_authority", "INTEGER", true, 0, null, 1));
        _columnsBkGroupMemberNew.put("add_time", new TableInfo.Column("add_time", "TEXT", true, 0, null, 1));
        _columnsBkGroupMemberNew.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsBkGroupMemberNew.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsBkGroupMemberNew.put("operator_type", new TableInfo.Column("operator_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBkGroupMemberNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBkGroupMemberNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBkGroupMemberNew = new TableInfo("bk_group_member_new", _columnsBkGroupMemberNew, _foreignKeysBkGroupMemberNew, _indicesBkGroupMemberNew);
        final TableInfo _existingBkGroupMemberNew = TableInfo.read(_db, "bk_group_member_new");
        if (!_infoBkGroupMemberNew.equals(_existingBkGroupMemberNew)) {
          return new RoomOpenHelper.ValidationResult(false, "bk_group_member_new(com.belnerel.bk.db.table.GroupMemberNew).\n"
                  + " Expected:\n" + _infoBkGroupMemberNew + "\n"
                  + " Found:\n" + _existingBkGroupMemberNew);
        }
        // Reached only when every table matched its expected description.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Does no work after migrations have run.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "91e5d652a16429d5d7b5017795cb26d1", "670f3392ab481669d047fc2ab2cc65d5");
    // The SQLite helper configuration takes the context and file name from Room's configuration. A
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    // The RoomOpenHelper is installed as the SQLite callback. This is how the delegate methods
    // above get called on create, upgrade and open.
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory from Room's configuration builds the concrete helper, so the SQLite
    // implementation can be changed without editing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker is given the eighteen table names. A table left out cannot be observed, and each
   * name here must match its SQL table name exactly.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, because the schema has no FTS shadow tables and no database views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // this is passed so the tracker can reach the database that onOpen stores.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bk_user","bk_group","bk_group_member","bk_book","bk_book_set","bk_trade","bk_trader","bk_bill_type","bk_image","bk_sync","bk_recycle_bin","bk_project","bk_user_extra","bk_user_vip","bk_account","bk_transfer","bk_loan","bk_group_member_new");
  }

  /**
   * Deletes every row from every entity table but keeps the tables and room_master_table.
   * Afterwards the file is checkpointed and, when possible, vacuumed.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes plus VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, if any statement
      // throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bk_user`");
      _db.execSQL("DELETE FROM `bk_group`");
      _db.execSQL("DELETE FROM `bk_group_member`");
      _db.execSQL("DELETE FROM `bk_book`");
      _db.execSQL("DELETE FROM `bk_book_set`");
      _db.execSQL("DELETE FROM `bk_trade`");
      _db.execSQL("DELETE FROM `bk_trader`");
      _db.execSQL("DELETE FROM `bk_bill_type`");
      _db.execSQL("DELETE FROM `bk_image`");
      _db.execSQL("DELETE FROM `bk_sync`");
      _db.execSQL("DELETE FROM `bk_recycle_bin`");
      _db.execSQL("DELETE FROM `bk_project`");
      _db.execSQL("DELETE FROM `bk_user_extra`");
      _db.execSQL("DELETE FROM `bk_user_vip`");
      _db.execSQL("DELETE FROM `bk_account`");
      _db.execSQL("DELETE FROM `bk_transfer`");
      _db.execSQL("DELETE FROM `bk_loan`");
      _db.execSQL("DELETE FROM `bk_group_member_new`");
      // Without this mark, endTransaction in the finally block rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction is always closed.
      super.endTransaction();
      // A full write-ahead-log checkpoint copies the logged changes into the main file. The cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when clearAllTables was called
      // inside an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked lazy creation. The fast path returns the cached DAO without locking, and
   * only callers that find it null contend for the lock.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // The lock is the database object itself, shared by every getter here, so creating one DAO
      // briefly blocks creating another.
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the DAO between
        // the first check and entry into the block. Without this second check, two instances could
        // be built.
        if(_userDao == null) {
          // The DAO receives this database instance, so it works on whatever database onOpen
          // stored.
          _userDao = new UserDao_Impl(this);
        }
        // Returns from inside the lock, so the caller gets the value just written or found.
        return _userDao;
      }
    }
  }

  /**
   * Follows the same pattern as userDao: one GroupDao_Impl per database instance, built on the
   * first call.
   */
  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  /**
   * After the first call, every later call returns the same GroupMemberDao_Impl without locking.
   */
  @Override
  public GroupMemberDao groupMemberDao() {
    if (_groupMemberDao != null) {
      return _groupMemberDao;
    } else {
      synchronized(this) {
        if(_groupMemberDao == null) {
          _groupMemberDao = new GroupMemberDao_Impl(this);
        }
        return _groupMemberDao;
      }
    }
  }

  /**
   * The BookDao_Impl is built at most once, and concurrent first calls all get that single
   * instance.
   */
  @Override
  public BookDao bookDao() {
    if (_bookDao != null) {
      return _bookDao;
    } else {
      synchronized(this) {
        if(_bookDao == null) {
          _bookDao = new BookDao_Impl(this);
        }
        return _bookDao;
      }
    }
  }

  /**
   * Lazily builds the BookSetDao_Impl under the database lock and caches it in its volatile field.
   */
  @Override
  public BookSetDao bookSetDao() {
    if (_bookSetDao != null) {
      return _bookSetDao;
    } else {
      synchronized(this) {
        if(_bookSetDao == null) {
          _bookSetDao = new BookSetDao_Impl(this);
        }
        return _bookSetDao;
      }
    }
  }

  /**
   * Cached TradeDao_Impl, created on the first request for this database object.
   */
  @Override
  public TradeDao tradeDao() {
    if (_tradeDao != null) {
      return _tradeDao;
    } else {
      synchronized(this) {
        if(_tradeDao == null) {
          _tradeDao = new TradeDao_Impl(this);
        }
        return _tradeDao;
      }
    }
  }

  /**
   * A null field means this DAO has not been requested yet; the lock decides which thread creates
   * it.
   */
  @Override
  public TraderDao traderDao() {
    if (_traderDao != null) {
      return _traderDao;
    } else {
      synchronized(this) {
        if(_traderDao == null) {
          _traderDao = new TraderDao_Impl(this);
        }
        return _traderDao;
      }
    }
  }

  /**
   * BillTypeDao_Impl is constructed with this database and kept for the life of this object.
   */
  @Override
  public BillTypeDao billTypeDao() {
    if (_billTypeDao != null) {
      return _billTypeDao;
    } else {
      synchronized(this) {
        if(_billTypeDao == null) {
          _billTypeDao = new BillTypeDao_Impl(this);
        }
        return _billTypeDao;
      }
    }
  }

  /**
   * The first caller pays for the construction of ImageDao_Impl; later callers only read the
   * volatile field.
   */
  @Override
  public ImageDao imageDao() {
    if (_imageDao != null) {
      return _imageDao;
    } else {
      synchronized(this) {
        if(_imageDao == null) {
          _imageDao = new ImageDao_Impl(this);
        }
        return _imageDao;
      }
    }
  }

  /**
   * Returns the one SyncDao_Impl for this database object, creating it on first use.
   */
  @Override
  public SyncDao syncDao() {
    if (_syncDao != null) {
      return _syncDao;
    } else {
      synchronized(this) {
        if(_syncDao == null) {
          _syncDao = new SyncDao_Impl(this);
        }
        return _syncDao;
      }
    }
  }

  /**
   * Same double check as the other getters, so repeated or concurrent calls never build a second
   * RecycleBinDao_Impl.
   */
  @Override
  public RecycleBinDao recycleBinDao() {
    if (_recycleBinDao != null) {
      return _recycleBinDao;
    } else {
      synchronized(this) {
        if(_recycleBinDao == null) {
          _recycleBinDao = new RecycleBinDao_Impl(this);
        }
        return _recycleBinDao;
      }
    }
  }

  /**
   * ProjectDao_Impl is built lazily under the shared database lock.
   */
  @Override
  public ProjectDao projectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }

  /**
   * Once set, _userExtraDao is never reset, so every caller shares one instance.
   */
  @Override
  public UserExtraDao userExtraDao() {
    if (_userExtraDao != null) {
      return _userExtraDao;
    } else {
      synchronized(this) {
        if(_userExtraDao == null) {
          _userExtraDao = new UserExtraDao_Impl(this);
        }
        return _userExtraDao;
      }
    }
  }

  /**
   * First use creates UserVipDao_Impl inside the lock; every later read skips the lock.
   */
  @Override
  public UserVipDao userVipDao() {
    if (_userVipDao != null) {
      return _userVipDao;
    } else {
      synchronized(this) {
        if(_userVipDao == null) {
          _userVipDao = new UserVipDao_Impl(this);
        }
        return _userVipDao;
      }
    }
  }

  /**
   * The cached AccountDao_Impl is bound to this database object, not to any one open connection.
   */
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  /**
   * The TransferDao_Impl instance is created once and returned on every call.
   */
  @Override
  public TransferDao transferDao() {
    if (_transferDao != null) {
      return _transferDao;
    } else {
      synchronized(this) {
        if(_transferDao == null) {
          _transferDao = new TransferDao_Impl(this);
        }
        return _transferDao;
      }
    }
  }

  /**
   * The unlocked read of _loanDao is safe to publish because the field is volatile.
   */
  @Override
  public LoanDao loanDao() {
    if (_loanDao != null) {
      return _loanDao;
    } else {
      synchronized(this) {
        if(_loanDao == null) {
          _loanDao = new LoanDao_Impl(this);
        }
        return _loanDao;
      }
    }
  }

  /**
   * Builds GroupMemberNewDao_Impl on demand and caches it like the other DAOs.
   */
  @Override
  public GroupMemberNewDao groupMemberNewDao() {
    if (_groupMemberNewDao != null) {
      return _groupMemberNewDao;
    } else {
      synchronized(this) {
        if(_groupMemberNewDao == null) {
          _groupMemberNewDao = new GroupMemberNewDao_Impl(this);
        }
        return _groupMemberNewDao;
      }
    }
  }

  /**
   * DataSyncDao_Impl is created and cached the same way, although no table named after it is
   * created in this schema.
   */
  @Override
  public DataSyncDao dataSyncDao() {
    if (_dataSyncDao != null) {
      return _dataSyncDao;
    } else {
      synchronized(this) {
        if(_dataSyncDao == null) {
          _dataSyncDao = new DataSyncDao_Impl(this);
        }
        return _dataSyncDao;
      }
    }
  }
}
