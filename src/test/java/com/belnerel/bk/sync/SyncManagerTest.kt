/*
 * Runs SyncManager, SyncService and ImageSyncScheduler against the server replacement that Devices
 * starts once for the class. Each test creates a user on that server with Devices.login, signs in
 * on a cleared device (signIn runs the first sync), then makes changes through ApiService as
 * another device would. Next it starts a sync and reads its SyncResultEvent status through
 * Devices.syncResult: 1 where the sync went through, 0 where the server refused, none at all for
 * the bare user. Last it compares the device's rows, BkApp's session or the stored sync version
 * with what the server holds. BkDb and BkApp's session are shared by all tests and reset by
 * signIn.
 */
package com.belnerel.bk.sync

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.LoanData
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bean.net.TransferData
import android.os.Environment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.IMAGE_STATE_UPLOAD_NO
import com.belnerel.bk.db.IMAGE_STATE_UPLOAD_YES
import com.belnerel.bk.db.TRADE_LOAN_MONEY
import com.belnerel.bk.db.TRADE_TRANSFER_MONEY
import com.belnerel.bk.db.TRADE_TYPE_IN
import com.belnerel.bk.db.TRADE_TYPE_LOAN
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.TRADE_TYPE_TRANSFER
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.db.table.User
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.login
import com.belnerel.bk.sync.Devices.signIn
import com.belnerel.bk.sync.Devices.syncResult
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.listener.UploadCallback
import com.belnerel.bk.util.UuidGenerator
import com.fasterxml.jackson.databind.JsonNode
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * SyncManager against the server replacement: a device signs in, changes made elsewhere reach the
 * server through ApiService, and the device's sync brings them into its database.
 */
@RunWith(RobolectricTestRunner::class)
class SyncManagerTest {

    /**
     * The server and its port are shared by every test of the class; each test makes its own
     * users, so tests do not see each other's groups.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        /**
         * stopServer also clears the URL properties, so a later class does not reach this stopped
         * server.
         */
        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()

        /** Each table of the sync with its primary key column. */
        private val KEYS = linkedMapOf("bk_user" to "user_id", "bk_user_extra" to "user_id", "bk_user_vip" to "user_id",
                "bk_group" to "group_id", "bk_group_member" to "group_id", "bk_book_set" to "book_set_id", "bk_book" to "book_id",
                "bk_project" to "project_id", "bk_trade" to "trade_id", "bk_bill_type" to "bill_id", "bk_trader" to "trader_id",
                "bk_image" to "image_name", "bk_recycle_bin" to "recycle_bin_id", "bk_account" to "id",
                "bk_transfer" to "transfer_id", "bk_loan" to "loan_id", "bk_group_member_new" to "group_member_id")
    }

    /**
     * A getter, so each use reads BkDb.instance anew rather than holding one test's instance.
     */
    private val db get() = BkDb.instance

    /**
     * Kept as a raw JSON tree so any table's fields can be read by name; a lastVersion of 0 asks
     * for everything the server holds.
     */
    private fun serverData(user: LoginResult, lastVersion: Long): JsonNode = BkApp.requireBkJackson.readTree(
            BkApp.requireApiService.syncData(user.userId, user.groupId, lastVersion).execute().body()!!.string())

    /**
     * Every column is read as a string and rows go into a set, so row order does not matter and
     * equal rows count once; runs through bg because Room refuses the test thread.
     */
    private fun rows(sql: String): Set<List<String>> = bg {
        val cursor = db.openHelper.readableDatabase.query(sql)
        val out = mutableSetOf<List<String>>()
        while (cursor.moveToNext()) out.add((0 until cursor.columnCount).map { cursor.getString(it) })
        cursor.close()
        out
    }

    /**
     * The version stored by the last successful sync for this user and group; null when none is
     * stored.
     */
    private fun lastVersion(user: LoginResult) = bg { db.syncDao().getLastSyncSucTime(user.userId, user.groupId) }

    /**
     * The default bill type is evaluated only when none is passed: the first bill type of the
     * current book for the given trade type.
     */
    private fun trade(user: LoginResult, money: Double, tradeType: Int = TRADE_TYPE_OUT, type: Int = 0, typeId: String? = null,
                      billTypeId: String = bg { db.billTypeDao().getBookBtList(user.groupId, BkApp.currUser.userExtra.currBookId, tradeType).blockingGet() }[0].billId) =
            Trade(tradeId = UuidGenerator.generateId(), money = money, tradeType = tradeType, date = "2021-03-01",
                    bookId = BkApp.currUser.userExtra.currBookId, groupId = user.groupId, userId = user.userId, type = type,
                    typeId = typeId, billTypeId = billTypeId)

    // MainActivity's SyncService.startSync() brings what another device of the user changed
    @Test
    fun startSyncBringsTheTradeRecordedOnAnotherDevice() {
        val user = login()
        signIn(user)
        // The trade is only on the server; the device's database can hold it only once the sync
        // below brings it.
        val trade = BkApp.requireApiService.addTrade(TradeData(trade(user, 12.5))).blockingGet().data!!.trade!!

        assertEquals(1, syncResult { SyncService.startSync() })
        // The IgnoreDelete lookup finds the row whatever its operator type.
        assertEquals(12.5, bg { db.tradeDao().getTradeByTradeIdIgnoreDelete(trade.tradeId) }.money, 0.0)
    }

    @Test
    fun firstSyncStoresTheSignedInUsersGroupAndTheServersVersion() {
        val user = login()
        signIn(user)

        // After the first sync the user extra, group and member come from the server: the user is
        // the group's admin and may keep books.
        val extra = BkApp.currUser.userExtra
        assertEquals(user.groupId, extra.currGroupId)
        assertFalse(BkApp.currUser.userIsVisitor())
        assertEquals(user.userId, BkApp.currGroup.adminId)
        assertEquals(1, BkApp.getCurrGroupMember()!!.hasBkAuthority)
        assertFalse(BkApp.isNoBkAuthority)
        assertTrue(bg { db.bookDao().queryAllBookInBookSet(user.groupId, extra.currBookSetId).blockingGet() }.any { it.bookId == extra.currBookId })
        // the server's version of this exchange is the next exchange's lastVersion
        assertEquals(serverData(user, 0)["syncVersion"].asLong(), lastVersion(user))
    }

    @Test
    fun laterSyncAsksFromTheStoredVersionAndAppliesOnlyNewerRows() {
        val user = login()
        signIn(user)
        // The version before the server change; the sync must move it forward.
        val before = lastVersion(user)!!
        val book = bg { db.bookDao().queryAllBookInBookSet(user.groupId, BkApp.currUser.userExtra.currBookSetId).blockingGet() }[0]
        // Renamed on the server after the stored version, so the sync from that version brings the
        // new name.
        BkApp.requireApiService.updateBook(book.copy(name = "出差")).blockingGet()
        // a local edit of a row the server did not change since: a sync from version 0 would undo it
        val billType = bg { db.billTypeDao().getBookBtList(user.groupId, book.bookId, TRADE_TYPE_OUT).blockingGet() }[0]
        bg { db.billTypeDao().update(billType.copy(name = "本地")) }

        assertEquals(1, syncResult { SyncManager.startSync() })
        // The server's newer book name is applied, while the bill type, unchanged on the server
        // since, keeps its local name.
        assertEquals(setOf(listOf("出差")), rows("select name from bk_book where book_id = '${book.bookId}'"))
        assertEquals(setOf(listOf("本地")), rows("select name from bk_bill_type where bill_id = '${billType.billId}'"))
        assertTrue(lastVersion(user)!! > before)
    }

    @Test
    fun eachTableTakesTheServersRowsInsertedOrUpdated() {
        val user = login()
        signIn(user)
        val api = BkApp.requireApiService
        val extra = BkApp.currUser.userExtra
        // An account and a trader stored by the first sync, needed as the transfer's and the
        // loan's references.
        val account = bg { db.accountDao().getAllAccount(user.groupId) }[0].accountId
        val trader = rows("select trader_id from bk_trader").first()[0]

        val withImage = trade(user, 8.0)
        api.addTrade(TradeData(withImage, listOf(Image(UuidGenerator.generateId() + ".jpg", withImage.tradeId, 0, user.userId, user.groupId))))
                .blockingGet()
        // A trade added and then deleted, so the sync must also carry a deleted row.
        api.deleteTrade(api.addTrade(TradeData(trade(user, 3.0))).blockingGet().data!!.trade!!).blockingGet()
        val transfer = Transfer(transferId = UuidGenerator.generateId(), accountOutId = account, accountInId = account, money = 5.0,
                date = "2021-03-02", userId = user.userId, groupId = user.groupId)
        // Both legs of the transfer are trades tied to it by transferId, with the same money as
        // the transfer.
        fun leg(tradeType: Int) = trade(user, 5.0, tradeType, TRADE_TYPE_TRANSFER, transfer.transferId, TRADE_TRANSFER_MONEY)
        api.addTransfer(TransferData(transfer, leg(TRADE_TYPE_OUT), leg(TRADE_TYPE_IN))).blockingGet()
        val loan = Loan(loanId = UuidGenerator.generateId(), traderId = trader, money = 50.0, accountId = account,
                startTime = "2021-03-01", userId = user.userId, groupId = user.groupId)
        // The loan's money is recorded as a trade tied to the loan by loanId.
        api.addLoan(LoanData(loan, trade(user, 50.0, TRADE_TYPE_OUT, TRADE_TYPE_LOAN, loan.loanId, TRADE_LOAN_MONEY))).blockingGet()
        api.modifyGroup(BkApp.currGroup.copy(groupName = "家")).blockingGet()
        api.updateUserExtra(extra.copy(currType = 2)).blockingGet()

        assertEquals(1, syncResult { SyncManager.startSync() })
        // The server's full state from version 0 is what every table on the device must now match.
        val server = serverData(user, 0)["syncData"]
        for ((table, key) in KEYS) {
            // Snake case to the JSON's camel case: "book_set_id" gives "bookSetId", "image_name"
            // gives "imageName", "id" stays "id".
            val property = key.split("_").mapIndexed { i, part -> if (i == 0) part else part.replaceFirstChar { it.uppercase() } }.joinToString("")
            // Each row is compared by key, update time and operator type, all as text, as a set
            // like rows() returns.
            val expected = server[table].map { listOf(it[property].asText(), it["updateTime"].asText(), it["operatorType"].asText()) }.toSet()
            // A table the server sent empty would pass the comparison vacuously, so each must hold
            // rows.
            assertTrue(table, expected.isNotEmpty())
            // The table name is the assertion message, so a failure names the table that differs.
            assertEquals(table, expected, rows("select $key, update_time, operator_type from $table"))
        }
        // the current user and group in BkApp are read again from the synced rows
        assertEquals(2, BkApp.currUser.userExtra.currType)
        // The session's group is the synced row, carrying the name changed on the server.
        assertEquals("家", BkApp.currGroup.groupName)
    }

    @Test
    fun visitorsDoNotSyncAndARefusedSyncFailsKeepingTheVersion() {
        val user = login()
        signIn(user)
        val version = lastVersion(user)

        // a group the user is not in: the server answers code 403
        val other = login()
        // The server refuses a group the user is not in: the status is 0 and nothing of that group
        // is stored.
        assertEquals(0, syncResult { SyncManager.SyncGroupHelper.syncGroup(other.groupId, false) })
        assertNull(bg { db.groupDao().getGroupById(other.groupId) })
        // A refused sync leaves the stored version where it was.
        assertEquals(version, lastVersion(user))

        // A bare User replaces the signed-in one; neither entry point then sends any result within
        // the 1 s given, and the version stays unchanged.
        BkApp.currUser = User(userId = user.userId)
        assertNull(syncResult(1000) { SyncManager.startSync() })
        assertNull(syncResult(1000) { SyncManager.SyncGroupHelper.syncGroup(BkApp.currGroup, BkApp.currUser) })
        assertEquals(version, lastVersion(user))
    }

    /** A trade recorded as the trade screen does (server, then the DAO) with one image, whose file lies in the upload folder. */
    private fun tradeWithImage(user: LoginResult, withFile: Boolean = true): Image {
        // The image starts as not uploaded; the trade goes to the server first and its answer is
        // stored through the DAO.
        val trade = trade(user, 20.0)
        val image = Image(UuidGenerator.generateId() + ".webp", trade.tradeId, IMAGE_STATE_UPLOAD_NO, user.userId, user.groupId)
        val saved = BkApp.requireApiService.addTrade(TradeData(trade, listOf(image))).blockingGet().data!!
        bg { db.tradeDao().addModifyTrade(saved.trade, saved.imageList) }
        if (withFile) {
            val dir = File(BkApp.requireAppContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageUpload")
            dir.mkdirs()
            // The file's bytes are the image name itself, so the download can be checked against
            // them.
            File(dir, image.imageName).writeBytes(image.imageName.toByteArray())
        }
        return image
    }

    /**
     * The !! requires the image row to exist; it does once tradeWithImage has stored it.
     */
    private fun uploadState(image: Image) = bg { db.imageDao().queryImageByName(image.imageName) }!!.uploadState

    // The sync buttons queue the upload of pending images; they come back from OSS
    @Test
    fun imageUploadWorkerUploadsATradesImageWhichDownloadsAgain() {
        val user = login()
        signIn(user)
        val image = tradeWithImage(user)

        // The upload runs as queued work; the row's state turns to uploaded only after the file
        // reaches OSS.
        ImageSyncScheduler.enqueueImageSync()
        assertTrue(waitFor { uploadState(image) == IMAGE_STATE_UPLOAD_YES })

        var downloaded: ByteArray? = null
        // The callback runs on another thread and sets downloaded, which the wait below polls.
        BkApp.requireOssImageService.downloadImage(image.imageName, 100, 100, object : UploadCallback {
            override fun onStart() {}

            override fun onUploaded(result: GetObjectResult) {
                downloaded = result.objectContent.readBytes()
            }
        })
        assertTrue(waitFor { downloaded != null })
        // The downloaded content must equal exactly what was written to the upload folder.
        assertArrayEquals(image.imageName.toByteArray(), downloaded)
    }

    @Test
    fun imagesWithoutALocalFileOrWithADeletedTradeStayPending() {
        val user = login()
        signIn(user)
        val noFile = tradeWithImage(user, withFile = false)
        val deleted = tradeWithImage(user)
        val trade = bg { db.tradeDao().getTradeByTradeIdIgnoreDelete(deleted.foreignId) }
        // The second image's trade gets operator type 2, which this test treats as deleted.
        bg { db.tradeDao().update(trade.copy(operatorType = 2)) }

        ImageSyncScheduler.enqueueImageSync()
        val work = WorkManager.getInstance(BkApp.requireAppContext)
        // The queued work is awaited to its end: it must succeed while leaving both images not
        // uploaded.
        assertTrue(waitFor { work.getWorkInfosForUniqueWork("syncImage").get().all { it.state.isFinished } })
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfosForUniqueWork("syncImage").get().last().state)
        assertEquals(listOf(IMAGE_STATE_UPLOAD_NO, IMAGE_STATE_UPLOAD_NO), listOf(uploadState(noFile), uploadState(deleted)))
    }

    @Test
    fun aMembersRightAndMembershipFollowTheAdminsChangesAtTheNextSync() {
        val a = login()
        val b = login()
        val api = BkApp.requireApiService
        signIn(b)
        // b joins a's group on the server; b's device does not know of it yet.
        api.joinGroup(a.groupId, b.userId, "b", "").blockingGet()
        // b makes a's group current on another device: the first sync brings that user extra, the next a's group
        api.updateUserExtra(BkApp.currUser.userExtra.copy(currGroupId = a.groupId)).blockingGet()
        // The first sync brings only the changed user extra, making a's group current; the second
        // sync brings that group itself.
        assertEquals(1, syncResult { SyncManager.startSync() })
        assertEquals(a.groupId, BkApp.currGroupId)
        assertEquals(1, syncResult { SyncManager.startSync() })
        // After the second sync the session's group is a's group, with a as its admin.
        assertEquals(a.groupId to a.userId, BkApp.currGroup.groupId to BkApp.currGroup.adminId)
        val member = BkApp.getCurrGroupMember()!!
        assertFalse(BkApp.isNoBkAuthority)

        // The admin takes away b's right to keep books; b's next sync makes BkApp report no
        // authority.
        api.modifyGroupMember(member.copy(hasBkAuthority = 0)).blockingGet()
        assertEquals(1, syncResult { SyncManager.startSync() })
        assertTrue(BkApp.isNoBkAuthority)

        // Restoring the right is also picked up at the next sync.
        api.modifyGroupMember(member.copy(hasBkAuthority = 1)).blockingGet()
        assertEquals(1, syncResult { SyncManager.startSync() })
        assertFalse(BkApp.isNoBkAuthority)

        // removed: the group's sync is refused, and the foreground check's question answers 0
        api.deleteGroupMember(member).blockingGet()
        // Once b is removed, the group's sync is refused with status 0.
        assertEquals(0, syncResult { SyncManager.startSync() })
        assertEquals(0, api.checkUserInGroupState(a.groupId, b.userId).blockingGet().data)
    }
}
