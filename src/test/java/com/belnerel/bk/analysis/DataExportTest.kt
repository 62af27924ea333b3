/*
 * Before each test a user signs in, the app's external files dir is emptied, and trades go to the
 * shared Devices server. These are four expenses in the main book around March 2024 and one in a
 * new book set's book. After Session.sync, the local database is checkpointed and, when it lives
 * elsewhere, copied to this test's bk.db path, and then storage is granted. open waits until the
 * export screen has selected its books, pickDate drives the date dialog, and exported lists the
 * .xls files, which the tests read back with POI's HSSFWorkbook.
 */
package com.belnerel.bk.analysis

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.ExportBookListAdapter
import com.belnerel.bk.adapter.ExportBookSetListAdapter
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.dialog.DatePickerDialog
import com.belnerel.bk.page.DataExportActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.UuidGenerator
import com.bk.datepicker.date.DatePicker
import com.torrizo.bk.R
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Data export of a signed-in user's book to an .xls file: refused without VIP, and for a VIP the
 * file holds the book's trades within the chosen dates.
 */
@RunWith(RobolectricTestRunner::class)
class DataExportTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * exported looks in this directory for .xls files, and each test starts with it emptied.
     */
    private val outDir get() = RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!

    private fun exported() = outDir.listFiles { f: File -> f.name.endsWith(".xls") }!!.toList()

    private lateinit var otherBookId: String

    @Before
    fun signInWithTrades() {
        Session.signIn()
        outDir.listFiles()?.forEach { it.delete() }
        // Three of these dates fall in March, the first and last day included, and 2024-04-01 lies
        // one day past it. A March 1 to 31 range must therefore keep exactly three. Each memo is m
        // plus its date, so rows can be matched.
        for ((date, money) in listOf("2024-03-05" to 12.5, "2024-03-10" to 30.0, "2024-03-31" to 8.0, "2024-04-01" to 99.0)) {
            BkApp.requireApiService.addTrade(TradeData(Devices.trade(date, TRADE_TYPE_OUT, money).apply { memo = "m$date" })).blockingGet()
        }
        // a second book set, whose book has one trade in March
        val set = BkApp.requireApiService.addBookSet(BookSet(UuidGenerator.generateId(), "副账套", BkApp.currUserId, BkApp.currGroupId)).blockingGet().data!!
        otherBookId = set.bookList!!.single().bookId
        BkApp.requireApiService.addTrade(TradeData(Devices.trade("2024-03-20", TRADE_TYPE_OUT, 77.0).apply {
            bookId = otherBookId
            billTypeId = set.billTypeList!!.first { it.type == TRADE_TYPE_OUT }.billId
            memo = "other set"
        })).blockingGet()
        Session.sync()
        // BkDb.instance outlives the test that built it, its file in that test's data dir: the
        // export reads bk.db where the app's own process keeps it
        val db = File(bg { BkDb.instance.openHelper.writableDatabase.apply { query("PRAGMA wal_checkpoint(FULL)").use { it.moveToFirst() } }.path })
        val here = RuntimeEnvironment.getApplication().getDatabasePath("bk.db")
        // Comparing canonical paths avoids copying the file onto itself when both paths name the
        // same file.
        if (db.canonicalPath != here.canonicalPath) db.copyTo(here, true)
        // the user allows storage when the system asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun open(): DataExportActivity {
        val activity = Robolectric.buildActivity(DataExportActivity::class.java).setup().get()
        val books = activity.findViewById<RecyclerView>(R.id.book_project_list)!!
        // the books with trades come selected
        waitFor("the books") { (books.adapter as ExportBookListAdapter).selectedBookIds.isNotEmpty() }
        return activity
    }

    private fun pickDate(activity: DataExportActivity, field: Int, year: Int, month: Int, day: Int) {
        activity.findViewById<View>(field)!!.performClick()
        // The wait for the dialog's view, and after completion for the fragment to be gone, keeps
        // the next pick or click from racing the dialog.
        waitFor("the date picker") { activity.supportFragmentManager.findFragmentByTag("DatePickerDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
        // The month is passed as 3 for March, as the start field's 2024-03-01 below confirms.
        dialog.requireView().findViewById<DatePicker>(R.id.day_picker)!!.setDate(year, month, day, false)
        dialog.requireView().findViewById<View>(R.id.complete_sel)!!.performClick()
        waitFor("the picker to close") { activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") == null }
    }

    @Test
    fun exportIsForVipOnly() {
        val activity = open()
        pickDate(activity, R.id.start_time, 2024, 3, 1)
        pickDate(activity, R.id.end_time, 2024, 3, 31)
        // Without VIP the export stops at the hint and writes no file.
        activity.findViewById<View>(R.id.export)!!.performClick()
        waitFor("the hint") { ShadowDialog.getLatestDialog() is AlertDialog }
        val hint = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("开通会员才能导出数据哦", hint.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(exported().isEmpty())
    }

    @Test
    fun aVipExportsTheBooksTradesWithinTheDates() {
        Session.makeVip()
        val activity = open()
        pickDate(activity, R.id.start_time, 2024, 3, 1)
        pickDate(activity, R.id.end_time, 2024, 3, 31)
        assertEquals("2024-03-01", activity.findViewById<TextView>(R.id.start_time)!!.text.toString())
        activity.findViewById<View>(R.id.export)!!.performClick()
        // the progress dialog closes when the export ends
        waitFor("the file") { exported().isNotEmpty() && !ShadowDialog.getLatestDialog().isShowing }
        // the share to WeChat ran up to the SDK's check
        val toasts = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
                .mapNotNull { it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        // The WeChat-missing toast comes before the completion toast, so completion is reported
        // after the share attempt.
        assertEquals(listOf("您还未安装微信客户端", "导出完成"), toasts.takeLast(2))

        // Row 0 of the first sheet is the header, and data rows run from 1 to lastRowNum.
        val sheet = HSSFWorkbook(exported().single().inputStream()).getSheetAt(0)
        assertEquals(listOf("账本", "收支类型", "类别", "金额", "日期", "支付方式", "成员", "备注"), sheet.getRow(0).map { it.stringCellValue })
        val rows = (1..sheet.lastRowNum).map { sheet.getRow(it) }
        // inside the dates only, both ends included, oldest first
        assertEquals(listOf("2024-03-05", "2024-03-10", "2024-03-31"), rows.map { it.getCell(4).stringCellValue })
        // Amounts are numeric cells that hold the trade money as positive numbers, even for
        // expenses.
        assertEquals(listOf(12.5, 30.0, 8.0), rows.map { it.getCell(3).numericCellValue })
        assertEquals(listOf("m2024-03-05", "m2024-03-10", "m2024-03-31"), rows.map { it.getCell(7).stringCellValue })
        assertTrue(rows.all { it.getCell(1).stringCellValue == "支出" && it.getCell(0).stringCellValue.isNotEmpty() })

        // the book-set row picks the other set, whose books come selected; its export holds its trade alone
        exported().forEach { it.delete() }
        // This opens a dialog listing both book sets. The other set is found by name rather than
        // by position.
        activity.findViewById<View>(R.id.book_set_layout)!!.performClick()
        val sets = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.book_set_list)!!
        waitFor("the book sets") { sets.adapter!!.itemCount == 2 }
        Devices.row(sets, (sets.adapter as ExportBookSetListAdapter).data.indexOfFirst { it.name == "副账套" }).performClick()
        val books = activity.findViewById<RecyclerView>(R.id.book_project_list)!!.adapter as ExportBookListAdapter
        // Choosing the set replaces the selection with that set's single book.
        waitFor("the other set's book") { books.selectedBookIds.toList() == listOf(otherBookId) }
        activity.findViewById<View>(R.id.export)!!.performClick()
        waitFor("the second file") { exported().isNotEmpty() && !ShadowDialog.getLatestDialog().isShowing }
        // single needs exactly one file, which holds because the first export's file was deleted
        // before this run.
        val otherSheet = HSSFWorkbook(exported().single().inputStream()).getSheetAt(0)
        assertEquals(listOf("other set"), (1..otherSheet.lastRowNum).map { otherSheet.getRow(it).getCell(7).stringCellValue })
    }
}
