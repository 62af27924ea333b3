/*
 * Seeds the database with a guest user and that user's default records, all inside one database
 * transaction started by generateDefUserData. The user is created first and its id is written to
 * SharedPreferences under SP_KEY_USER_ID. A group with its two member rows follows, then a book
 * set holding one book, a user extra row, income and expense bill types and a project. Accounts
 * and traders come last, copied from JSON templates in raw resources. Every row shares one
 * timestamp string and version 1, except the user and its VIP row.
 */
package com.belnerel.bk.db

import com.blankj.utilcode.util.SPStaticUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.util.CoverNames
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMember
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.db.table.User
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.db.table.UserVip
import com.torrizo.bk.R
import com.fasterxml.jackson.core.type.TypeReference
import io.reactivex.Single
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object GenerateDefUserData {

    /**
     * Reads the income template list, then the expense list, and inserts one copy of each template
     * under the given book. Example: 3 income and 4 expense templates give orders 0,1,2 and
     * 0,1,2,3 and a return value of 7.
     */
    private fun addBookBillType(groupId: String, userId: String, bookId: String, newTime: String,
                                maxVersion: Long): Int {
        var count = 0
        try {
            //bk_bill_type
            //收入
            var orderValue = 0
            BkApp.requireBkJackson.readValue<List<BillType>>(BkApp.requireAppContext.resources.openRawResource(R.raw.bill_type_in),
                object : TypeReference<List<BillType>>() {}
            ).forEach {
                val billType = newBillType(it, groupId, userId, bookId, maxVersion,
                    orderValue++, newTime)
                BkDb.instance.billTypeDao().insert(billType)
                ++count
            }
            //支出
            orderValue = 0
            BkApp.requireBkJackson.readValue<List<BillType>>(BkApp.requireAppContext.resources.openRawResource(R.raw.bill_type_out),
                object : TypeReference<List<BillType>>() {}
            ).forEach {
                val billType = newBillType(it, groupId, userId, bookId, maxVersion,
                    orderValue++, newTime)
                BkDb.instance.billTypeDao().insert(billType)
                ++count
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return count
    }

    /**
     * Creates the one default book in the given book set and writes a user extra row that points
     * at this book set and book. It returns only the bill-type count, so the book itself is not
     * counted.
     */
    private fun addDefBookBillType(groupId: String, userId: String, bookSetId: String, newTime: String,
                                maxVersion: Long): Int {
        val bookId = UuidGenerator.generateId()
        val book = Book(bookId, "日常账本", "",
            CoverNames.randomCover, 1, "-1", bookSetId, userId,
            groupId, newTime, newTime, maxVersion, 0)
        BkDb.instance.bookDao().insert(book)
        addDefUserExtra(userId, groupId, bookSetId,
            book.bookId, newTime)
        return addBookBillType(groupId, userId, book.bookId, newTime, maxVersion)
    }

    /**
     * Every template keeps its own content, but id, owner, group, both times, operatorType and
     * version are overwritten. The whole list is then inserted in one call.
     */
    fun addDefAccount(groupId: String, userId: String, newTime: String, maxVersion: Long) {
        BkApp.requireBkJackson.readValue<List<Account>>(
            BkApp.requireAppContext.resources.openRawResource(R.raw.account_def),
            object : TypeReference<List<Account>>() {}
        ).apply {
            forEach {
                it.id = UuidGenerator.generateId()
                it.userId = userId
                it.groupId = groupId
                it.addTime = newTime
                it.updateTime = newTime
                it.operatorType = 0
                it.version = maxVersion
            }
            BkDb.instance.accountDao().insert(this)
        }
    }

    /**
     * Follows the same template-copy pattern as addDefAccount, applied to the trader list and
     * traderId.
     */
    fun addDefTrader(groupId: String, userId: String, newTime: String, maxVersion: Long) {
        BkApp.requireBkJackson.readValue<List<Trader>>(
            BkApp.requireAppContext.resources.openRawResource(R.raw.trader_def),
            object : TypeReference<List<Trader>>() {}
        ).apply {
            forEach {
                it.traderId = UuidGenerator.generateId()
                it.userId = userId
                it.groupId = groupId
                it.addTime = newTime
                it.updateTime = newTime
                it.operatorType = 0
                it.version = maxVersion
            }
            BkDb.instance.traderDao().insert(this)
        }
    }

    /**
     * The count is 1 for the book set, plus the bill types, plus 1 for the project. Example: 7
     * bill types give 9. The book and the user extra row add nothing.
     */
    fun addDefBookSetData(groupId: String, userId: String, newTime: String, maxVersion: Long): Int {
        var count = 0
        val bookSetId = UuidGenerator.generateId()
        val bookSet = BookSet(bookSetId, "默认账套", userId, groupId, newTime,
            newTime, maxVersion, 0)
            BkDb.instance.bookSetDao().insert(bookSet)
        ++count
        // 新建账本
        count += addDefBookBillType(groupId, userId, bookSetId,
            newTime, maxVersion)
        // 创建默认项目
        count += addProject(userId, groupId, bookSetId, newTime, maxVersion)
        return count
    }

    /**
     * The user row gets version 0 whatever version the other rows use. The preference write
     * happens before the transaction ends, which is why generateDefUserData restores the old value
     * on failure.
     */
    fun addDefUser(newTime: String): String {
        val userId = UuidGenerator.generateId()
        val user = User(userId, "游客", addTime = newTime, updateTime = newTime,
            version = 0, operatorType = 0)
        BkDb.instance.userDao().insert(user)

        val userVip = UserVip(user.userId, addTime = newTime, updateTime = newTime,
            operatorType = 0)
        BkDb.instance.userVipDao().insert(userVip)
        //设置 默认当前用户ID
        SPStaticUtils.put("SP_KEY_USER_ID", user.userId)
        return user.userId
    }

    /**
     * The group is inserted together with a row in both member tables, each under the same guest
     * name; the GroupMemberNew row gets its own generated id.
     */
    fun addDefGroup(defUserId: String, newTime: String, maxVersion: Long): String {
        val groupId = UuidGenerator.generateId()
        val group = Group(groupId, "默认分组", defUserId,
            newTime, newTime, maxVersion, 0)
        BkDb.instance.groupDao().insert(group)
        //分组成员
        val groupMember = GroupMember(groupId, defUserId, null, "游客",
            newTime, newTime, maxVersion, 0)
        BkDb.instance.groupMemberDao().insert(groupMember)
        //分组成员-new
        val groupMemberNew = GroupMemberNew(UuidGenerator.generateId(), groupId,
            defUserId, null, "游客", 1, newTime, newTime, maxVersion, 0)
        BkDb.instance.groupMemberNewDao().insert(groupMemberNew)
        return groupId
    }

    private fun addDefUserExtra(userId: String, groupId: String, bookSetId: String,
                                bookId: String, newTime: String)  {
        val userExtra = UserExtra(userId, groupId, bookSetId,
                bookId, null, 1, addTime = newTime, updateTime = newTime, operatorType = 0)
        BkDb.instance.userExtraDao().insert(userExtra)
    }

    /**
     * The project id comes from UUID.randomUUID rather than UuidGenerator. The method always
     * returns 1, for the single project row.
     */
    private fun addProject(userId: String, groupId: String, bookSetId: String, newTime: String,
                           maxVersion: Long): Int {
        val projectId = UUID.randomUUID().toString()
        val project = Project(projectId, "默认项目", PROJECT_STATE_UN_FINISH,
            CoverNames.randomCover, null, 1, bookSetId, groupId, userId,
            newTime, newTime, maxVersion, 0)
        BkDb.instance.projectDao().insert(project)
        return 1
    }

    /**
     * Callers pass groupId as accountId. Only name, icon, color and type are taken from the
     * template; the id is fresh and operatorType is 0.
     */
    private fun newBillType(billType: BillType, accountId: String, userId: String, bookId: String, version: Long,
                            orderValue: Int, newTime: String): BillType {
        val id = UuidGenerator.generateId()
        return BillType(
                id, billType.name, billType.icon, billType.color,
                billType.type, orderValue, accountId, userId, bookId,
                newTime, newTime, version, 0
        )
    }

    /**
     * The Single emits true once every insert has run. If any step throws, the preference is
     * restored and the exception is rethrown, and Single.create delivers it as onError.
     */
    fun generateDefUserData(): Single<Boolean> {
        return Single.create { emitter ->
            BkDb.instance.runInTransaction {
                val atomicBoolean = AtomicBoolean()
                val newTime = DateUtils.formatCurrentTime()
                // This must be read before addDefUser overwrites the same key.
                val prevUserId: String? = SPStaticUtils.getString("SP_KEY_USER_ID", null)
                try {
                    val defUserId = addDefUser(newTime)
                    val defGroupId = addDefGroup(defUserId, newTime, 1L)
                    //添加默认账套数据
                    addDefBookSetData(defGroupId, defUserId, newTime, 1L)
                    //添加默认账户数据
                    addDefAccount(defGroupId, defUserId, newTime, 1L)
                    //添加默认交易对象数据
                    addDefTrader(defGroupId, defUserId, newTime, 1L)
                    atomicBoolean.set(true)
                } catch (e: Exception) {
                    atomicBoolean.set(false)
                    // A missing previous id means the key is removed rather than set to null.
                    if (prevUserId == null) SPStaticUtils.remove("SP_KEY_USER_ID")
                    else SPStaticUtils.put("SP_KEY_USER_ID", prevUserId)
                    // Wrapping allows checked exceptions out of the transaction block; the caller
                    // sees a RuntimeException whose cause is the original.
                    throw RuntimeException(e)
                }
                // Only the success path reaches this line, so the emitted value is always true.
                emitter.onSuccess(atomicBoolean.get())
            }
        }
    }
}
