package com.belnerel.bk.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.dao.AccountDao
import com.belnerel.bk.db.dao.BillTypeDao
import com.belnerel.bk.db.dao.BookDao
import com.belnerel.bk.db.dao.BookSetDao
import com.belnerel.bk.db.dao.DataSyncDao
import com.belnerel.bk.db.dao.GroupDao
import com.belnerel.bk.db.dao.GroupMemberDao
import com.belnerel.bk.db.dao.GroupMemberNewDao
import com.belnerel.bk.db.dao.ImageDao
import com.belnerel.bk.db.dao.LoanDao
import com.belnerel.bk.db.dao.ProjectDao
import com.belnerel.bk.db.dao.RecycleBinDao
import com.belnerel.bk.db.dao.SyncDao
import com.belnerel.bk.db.dao.TradeDao
import com.belnerel.bk.db.dao.TraderDao
import com.belnerel.bk.db.dao.TransferDao
import com.belnerel.bk.db.dao.UserDao
import com.belnerel.bk.db.dao.UserExtraDao
import com.belnerel.bk.db.dao.UserVipDao
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMember
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Sync
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.db.table.User
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.db.table.UserVip

/**
 * The app's database (bk.db). BkDb_Impl holds the schema and the DAOs.
 */
@Database(entities = [User::class, Group::class, GroupMember::class, Book::class, BookSet::class,
    Trade::class, Trader::class, BillType::class, Image::class, Sync::class, RecycleBin::class,
    Project::class, UserExtra::class, UserVip::class, Account::class, Transfer::class, Loan::class,
    GroupMemberNew::class], version = 2, exportSchema = false)
abstract class BkDb : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun groupDao(): GroupDao

    abstract fun groupMemberDao(): GroupMemberDao

    abstract fun bookDao(): BookDao

    abstract fun bookSetDao(): BookSetDao

    abstract fun tradeDao(): TradeDao

    abstract fun traderDao(): TraderDao

    abstract fun billTypeDao(): BillTypeDao

    abstract fun imageDao(): ImageDao

    abstract fun syncDao(): SyncDao

    abstract fun recycleBinDao(): RecycleBinDao

    abstract fun projectDao(): ProjectDao

    abstract fun userExtraDao(): UserExtraDao

    abstract fun userVipDao(): UserVipDao

    abstract fun accountDao(): AccountDao

    abstract fun transferDao(): TransferDao

    abstract fun loanDao(): LoanDao

    abstract fun groupMemberNewDao(): GroupMemberNewDao

    abstract fun dataSyncDao(): DataSyncDao

    companion object {

        @get:JvmName("instanceValue")
        val instance: BkDb by lazy {
            Room.databaseBuilder(BkApp.requireAppContext, BkDb::class.java, "bk.db").allowMainThreadQueries().build()
        }

        @JvmStatic
        fun getInstance(): BkDb {
            return instance
        }
    }
}
