/*
 * Exports the user's trades to an Excel sheet and hands the file to WeChat. The user picks an
 * export type (by book or by project), a book set, the items to include and a start and end date.
 * exportType, bookSetId, startDate and endDate hold these choices, and the two list adapters hold
 * the selected ids. Pressing export passes a VIP check and a storage permission request, then
 * exportData builds an SQL query from that state and runs SQLiteToExcel on the local database
 * file. Once the sheet is written, the file is copied into Downloads and sent through an explicit
 * share intent.
 */
package com.belnerel.bk.page

import android.app.Dialog
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.ExportBookListAdapter
import com.belnerel.bk.adapter.ExportBookSetListAdapter
import com.belnerel.bk.adapter.ExportProjectListAdapter
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.dialog.DatePickerDialog
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.ColorUtils
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torrizo.bk.R
import com.liyu.sqlitetoexcel.SQLiteToExcel
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.Calendar
import java.util.Date

/**
 * Acts as its own click listener for the five controls wired in initViews. onClick routes each
 * view id either to one of the dialogs or to the export.
 */
class DataExportActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Selects both the list shown by loadExportList and the SQL branch in exportData. Only
         * EXPORT_TYPE_BOOK is tested explicitly, so any other value is treated as a project
         * export.
         */
        private const val EXPORT_TYPE_BOOK = 0
        private const val EXPORT_TYPE_PROJECT = 1

        /**
         * These values only need to differ from each other. showDatePicker checks for
         * DATE_TYPE_EXPORT_START and treats every other value as the end date.
         */
        private const val DATE_TYPE_EXPORT_START = 16
        private const val DATE_TYPE_EXPORT_END = 17
    }

    /**
     * Starts as a book export, which matches the loadExportList(EXPORT_TYPE_BOOK) call in
     * onCreate. It only changes through the export type dialog.
     */
    private var exportType = EXPORT_TYPE_BOOK

    /**
     * All three dialogs are created on first use and reused afterwards, so their views and
     * listeners survive between openings.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var exportTypeDialog: Dialog? = null
    private var bookSetDialog: Dialog? = null

    /**
     * bookSetAdapter stays null until the book set dialog is first opened. The book and project
     * adapters are built in initViews.
     */
    private var bookSetAdapter: ExportBookSetListAdapter? = null
    private var bookAdapter: ExportBookListAdapter? = null
    private var projectAdapter: ExportProjectListAdapter? = null

    /**
     * Read when the activity object is constructed, so BkApp.currUser must already be set by then.
     * The book set dialog can change it later, and both list queries filter by it.
     */
    private var bookSetId: String = BkApp.currUser.userExtra.currBookSetId
    /**
     * Both dates stay null until picked, and exportData refuses to run while either one is null.
     * showDatePicker keeps startDate from being later than endDate.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * The order matters: initViews creates the adapters and the layout manager before
     * loadExportList assigns bookAdapter and fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_export)
        initViews()
        loadExportList(EXPORT_TYPE_BOOK)
        syncData()
    }

    private fun syncData() {
        // The sync result is not used here.
        SyncManager.startSync()
    }

    /**
     * Validates the choices in order (selection, then start date, then end date) and stops at the
     * first failure with a toast. It then formats the dates and builds one of two queries, which
     * differ only in the first column, the joined table and the id filter. The export runs
     * asynchronously; its listener closes the progress dialog and, on success, starts the share.
     */
    private fun exportData() {
        // Takes the selection from the adapter that matches exportType. A null adapter and an
        // empty set both fail the check below.
        val selBooks = if (exportType == EXPORT_TYPE_BOOK) {
            bookAdapter?.selectedBookIds
        } else {
            projectAdapter?.selectedProjectIds
        }

        if (selBooks.isNullOrEmpty()) {
            val str = if (exportType == EXPORT_TYPE_BOOK) {
                "账本"
            } else {
                "项目"
            }

            showToast("请选择导出的$str")
            return
        }

        if (startDate == null) {
            showToast("请选择导出开始时间")
            return
        }

        if (endDate == null) {
            showToast("请选择导出结束时间")
            return
        }

        // The !! operators cannot fail here because both dates were checked for null just above.
        // Both dates go through the same format2 as the labels in showDatePicker.
        val s1 = DateUtils.format2(startDate!!)
        val s2 = DateUtils.format2(endDate!!)
        val groupId = BkApp.currGroupId

        // The export time is added to the name, so repeated exports in the same second produce the
        // same file name.
        val fileName =
            "今日账单导出数据Excel-" + DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss") + ".xls"

        when (exportType) {
            EXPORT_TYPE_BOOK -> {
                // This is the same set that passed the non-empty check above. At least one id is
                // therefore appended, and the deleteCharAt below always has a trailing comma to
                // remove.
                val ids = bookAdapter?.selectedBookIds ?: return
                val builder = StringBuilder()

                for (id in ids) {
                    builder.append(quoteSqlLiteral(id))
                    builder.append(",")
                }
                // Drops the trailing comma. For ids a and b the builder goes from 'a','b', to
                // 'a','b', which fits inside IN (...).
                builder.deleteCharAt(builder.length - 1)
                val bookIds = builder.toString()

                // The INNER JOIN to bk_bill_type drops trades that have no matching bill type. The
                // LEFT JOINs keep a trade even when its book, account or trader row is missing,
                // leaving that column empty. A trade_type of 0 is labelled as income and every
                // other value as expense. Rows with operator_type 2 are excluded, and so are
                // trades whose bill_type_id is shorter than four characters. The date bounds are
                // inclusive and are compared as text, so they match only if t.date is stored in
                // the same format that DateUtils.format2 produces.
                val sql = " SELECT\n" +
                        "                                bk.name as '账本',\n" +
                        "                                (case t.trade_type when 0 then '收入' else '支出' end) as '收支类型',\n" +
                        "                                bt.name as '类别',\n" +
                        "                                t.money as '金额',\n" +
                        "                                t.date as '日期',\n" +
                        "                                ac.name as '支付方式',\n" +
                        "                                tr.name as '成员',\n" +
                        "                                t.memo as '备注'\n" +
                        "                            FROM\n" +
                        "                                bk_trade AS t\n" +
                        "                            INNER JOIN bk_bill_type AS bt ON\n" +
                        "                                t.group_id = bt.group_id\n" +
                        "                                AND t.book_id = bt.book_id\n" +
                        "                                AND t.bill_type_id = bt.bill_id\n" +
                        "                            LEFT JOIN bk_book AS bk ON\n" +
                        "                                t.group_id = bk.group_id\n" +
                        "                                AND t.book_id = bk.book_id\n" +
                        "                                AND bk.operator_type != 2\n" +
                        "                            LEFT JOIN bk_account AS ac ON\n" +
                        "                                t.group_id = ac.group_id\n" +
                        "                                AND t.pay_type_id = ac.account_id\n" +
                        "                            LEFT JOIN bk_trader as tr ON\n" +
                        "                                t.group_id = tr.group_id\n" +
                        "                                AND t.trader_id = tr.trader_id\n" +
                        "                            WHERE\n" +
                        "                                t.group_id = " + quoteSqlLiteral(groupId) + "\n" +
                        "                                AND t.book_id in (" + bookIds + ")\n" +
                        "                                AND t.date <= " + quoteSqlLiteral(s2) + "\n" +
                        "                                AND t.date >= " + quoteSqlLiteral(s1) + "\n" +
                        "                                AND length(t.bill_type_id) >= 4\n" +
                        "                                AND t.operator_type != 2\n" +
                        "                            ORDER BY\n" +
                        "                                t.book_id ASC,\n" +
                        "                                t.date ASC,\n" +
                        "                                t.add_time ASC"

                val exporter = SQLiteToExcel.Builder(this@DataExportActivity)
                // Each showDialog is paired with a dismissProgressDialog in onCompleted and in
                // onError, so every path through the export closes the progress dialog.
                showDialog()
                exporter.setDataBase(getDatabasePath("bk.db").path)// 设置要导出的数据库
                exporter.setOutputFileName(fileName)//设置导出文件名称
                exporter.setSQL(sql)//设置导出表格的sql语句
                exporter.start(object : SQLiteToExcel.ExportListener {
                    // The success toast appears even when no path comes back. The file is shared
                    // only when a path is given.
                    override fun onCompleted(s : String?) {
                        dismissProgressDialog()
                        if (s != null) {
                            shareToWeChat(s)
                        }
                        showToast("导出完成")
                        LogUtils.i("导出文件位置->", s)
                    }

                    override fun onError(e: Exception) {
                        dismissProgressDialog()
                        showToast("导出失败")
                        LogUtils.e("export data failed->", e)
                    }

                    override fun onStart() {

                    }
                });//设置回调
            }
            else -> {
                // Same construction as the book branch: the earlier check keeps this set
                // non-empty, so the trailing comma is always there to delete.
                val ids = projectAdapter?.selectedProjectIds ?: return
                val builder = StringBuilder()

                for (id in ids) {
                    builder.append(quoteSqlLiteral(id))
                    builder.append(",")
                }
                builder.deleteCharAt(builder.length - 1)
                val projectIds = builder.toString()

                // Same filters and joins as the book query, but the first column is the project
                // name and rows are chosen by t.project_id. Ordering still starts with t.book_id,
                // so trades from several books are grouped by book rather than by project.
                val sql = " SELECT\n" +
                        "                                pt.project_name as '项目',\n" +
                        "                                (case t.trade_type when 0 then '收入' else '支出' end) as '收支类型',\n" +
                        "                                bt.name as '类别',\n" +
                        "                                t.money as '金额',\n" +
                        "                                t.date as '日期',\n" +
                        "                                ac.name as '支付方式',\n" +
                        "                                tr.name as '成员',\n" +
                        "                                t.memo as '备注'\n" +
                        "                            FROM\n" +
                        "                                bk_trade AS t\n" +
                        "                            INNER JOIN bk_bill_type AS bt ON\n" +
                        "                                t.group_id = bt.group_id\n" +
                        "                                AND t.book_id = bt.book_id\n" +
                        "                                AND t.bill_type_id = bt.bill_id\n" +
                        "                            LEFT JOIN bk_project AS pt ON\n" +
                        "                                t.group_id = pt.group_id\n" +
                        "                                AND t.project_id = pt.project_id\n" +
                        "                                AND pt.operator_type != 2\n" +
                        "                            LEFT JOIN bk_account AS ac ON\n" +
                        "                                t.group_id = ac.group_id\n" +
                        "                                AND t.pay_type_id = ac.account_id    \n" +
                        "                            LEFT JOIN bk_trader as tr ON\n" +
                        "                                t.group_id = tr.group_id\n" +
                        "                                AND t.trader_id = tr.trader_id\n" +
                        "                            WHERE\n" +
                        "                                t.group_id = " + quoteSqlLiteral(groupId) + "\n" +
                        "                                AND t.project_id in (" + projectIds + ")\n" +
                        "                                AND t.date <= " + quoteSqlLiteral(s2) + "\n" +
                        "                                AND t.date >= " + quoteSqlLiteral(s1) + "\n" +
                        "                                AND length(t.bill_type_id) >= 4\n" +
                        "                                AND t.operator_type != 2\n" +
                        "                            ORDER BY\n" +
                        "                                t.book_id ASC,\n" +
                        "                                t.date ASC,\n" +
                        "                                t.add_time ASC"

                val exporter = SQLiteToExcel.Builder(this@DataExportActivity)
                showDialog()
                exporter.setDataBase(getDatabasePath("bk.db").path)// 设置要导出的数据库
                exporter.setOutputFileName(fileName)//设置导出文件名称
                exporter.setSQL(sql)//设置导出表格的sql语句
                exporter.start(object : SQLiteToExcel.ExportListener {
                    override fun onCompleted(s : String?) {
                        dismissProgressDialog()
                        if (s != null) {
                            shareToWeChat(s)
                        }
                        showToast("导出完成")
                        LogUtils.i("导出文件位置->", s)
                    }

                    override fun onError(e: Exception) {
                        dismissProgressDialog()
                        showToast("导出失败")
                        LogUtils.e("export data failed->", e)
                    }

                    override fun onStart() {

                    }
                });//设置回调
            }
        }
    }

    /**
     * Wraps any value as an SQL string literal and doubles embedded single quotes, so a'b becomes
     * 'a''b'. A null value becomes the literal 'null', because Kotlin's toString on a null
     * receiver returns "null".
     */
    private fun quoteSqlLiteral(value: Any?): String =
        "'" + value.toString().replace("'", "''") + "'"

    /**
     * Builds the dialog once; later calls only refresh the check marks and show it again. Picking
     * a type stores it in exportType, reloads the list and closes the dialog.
     */
    private fun showExportTypeDialog() {
        if (exportTypeDialog == null) {
            val dialog = Dialog(this, R.style.dialog1)
            dialog.setContentView(R.layout.dialog_export_type_sel)
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                // Sets the dialog to 80 percent of the display width, for example 864 px on a 1080
                // px wide screen.
                params.width = (windowManager.defaultDisplay.width * 0.8).toInt()
                window.attributes = params
            }

            dialog.findViewById<View>(R.id.book_layout).setOnClickListener {
                exportType = EXPORT_TYPE_BOOK
                loadExportList(exportType)
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.project_layout).setOnClickListener {
                exportType = EXPORT_TYPE_PROJECT
                loadExportList(exportType)
                dialog.dismiss()
            }

            exportTypeDialog = dialog
        }

        // Runs on every opening, so the check mark always follows the current exportType and not
        // the value from when the dialog was built.
        exportTypeDialog?.findViewById<ImageView>(R.id.book_sel)?.visibility =
            if (exportType == EXPORT_TYPE_BOOK) View.VISIBLE else View.GONE
        exportTypeDialog?.findViewById<ImageView>(R.id.project_sel)?.visibility =
            if (exportType == EXPORT_TYPE_PROJECT) View.VISIBLE else View.GONE

        exportTypeDialog?.show()
    }

    /**
     * Updates the four labels for the chosen type, puts the matching adapter on the shared
     * RecyclerView and loads its items for bookSetId. After loading, the fresh list is passed to
     * selectBooks or selectProjects. Reloading, for example after changing the book set, therefore
     * replaces any selection made by hand.
     */
    private fun loadExportList(type: Int) {
        if (type == EXPORT_TYPE_BOOK) {
            findViewById<TextView>(R.id.export_type).text = "按账本导出"
            findViewById<TextView>(R.id.export_type_title).text = "步骤2：选择导出账本"
            findViewById<TextView>(R.id.book_project_desc).text = "导出账本"
            findViewById<TextView>(R.id.book_project).text = "全部账本"
        } else {
            findViewById<TextView>(R.id.export_type).text = "按项目导出"
            findViewById<TextView>(R.id.export_type_title).text = "步骤2：选择导出项目"
            findViewById<TextView>(R.id.book_project_desc).text = "导出项目"
            findViewById<TextView>(R.id.book_project).text = "全部项目"
        }

        when (type) {
            EXPORT_TYPE_BOOK -> {
                val recyclerView = findViewById<RecyclerView>(R.id.book_project_list)
                recyclerView.adapter = bookAdapter

                (
                    BkDb.instance.bookDao()
                        .queryAllBookInBookSet(BkApp.currGroupId, bookSetId)
                        .map(BookTradeFilter)
                ).workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(object : Consumer<java.util.ArrayList<Book>> {
                    override fun accept(t: java.util.ArrayList<Book>) {
                        bookAdapter?.setNewData(t)
                        bookAdapter?.selectBooks(t)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        showToast("读取数据失败")
                        LogUtils.e("queryAllBookInBookSet failed->", error)
                    }
                })
            }
            EXPORT_TYPE_PROJECT -> {
                val recyclerView = findViewById<RecyclerView>(R.id.book_project_list)
                recyclerView.adapter = projectAdapter

                (
                    BkDb.instance.projectDao()
                        .getProjectsInBookSet(BkApp.currGroupId, bookSetId)
                        .map(ProjectTradeFilter)
                ).workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(object : Consumer<java.util.ArrayList<Project>> {
                    override fun accept(t: java.util.ArrayList<Project>) {
                        projectAdapter?.setNewData(t)
                        projectAdapter?.selectProjects(t)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        showToast("读取数据失败")
                        LogUtils.e("getProjectsInBookSet failed->", t)
                    }
                })
            }
        }
    }

    /**
     * Used once in initViews. loadExportList only swaps adapters, so both lists share this layout
     * manager.
     */
    private fun createLayoutManager() = FlexboxLayoutManager(this).apply {
        setFlexDirection(0)
        setFlexWrap(1)
        setJustifyContent(0)
    }

    /**
     * Reuses one picker. The listener is replaced on every call, so it captures the current type,
     * and the picker opens on the date already chosen for that field, or on today if none has been
     * chosen.
     */
    private fun showDatePicker(type: Int) {
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog()
            datePickerDialog?.setAnimated(true)
        }

        datePickerDialog?.setListener(object : DatePickerDialog.OnDateSelectListener {
            // month goes straight into Calendar.MONTH, which counts from zero, so the picker must
            // report March as 2. setDate below passes months the same way.
            override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                val calendar = DateUtils.todayCalendar
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // Rejects a day later than the one DateUtils.todayCalendar reports. The selected
                // day is then checked against the other bound.
                if (calendar.after(DateUtils.todayCalendar)) {
                    showToast("时间不能大于当前时间哦")
                    return
                }

                if (type == DATE_TYPE_EXPORT_START) {
                    // Equal start and end dates pass, because only a strictly later start is
                    // refused. The end branch likewise refuses only a strictly earlier end.
                    if (endDate != null && calendar.time.after(endDate)) {
                        showToast("开始时间不能大于结束时间")
                        return
                    }
                    startDate = calendar.time
                    findViewById<TextView>(R.id.start_time).text =
                        DateUtils.format2(calendar.time)
                } else {
                    if (startDate != null && calendar.time.before(startDate)) {
                        showToast("开始时间不能大于结束时间")
                        return
                    }
                    endDate = calendar.time
                    findViewById<TextView>(R.id.end_time).text =
                        DateUtils.format2(calendar.time)
                }
            }
        })

        val calendar = DateUtils.todayCalendar
        if (type == DATE_TYPE_EXPORT_START) {
            if (startDate != null) {
                calendar.time = startDate
            }
        } else {
            if (endDate != null) {
                calendar.time = endDate
            }
        }
        datePickerDialog?.setDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog?.show(supportFragmentManager, "DatePickerDialog")
    }

    /**
     * The dialog and its adapter are created on the first call. Tapping a book set stores its id,
     * reloads the list for the current exportType and closes the dialog. The book sets are queried
     * again on every opening, and the stored id is passed to the adapter to mark the current one.
     */
    private fun showBookSetDialog() {
        if (bookSetDialog == null) {
            val dialog = Dialog(this, R.style.dialog1)
            dialog.setContentView(R.layout.dialog_export_book_set)
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.width = (windowManager.defaultDisplay.width * 0.8).toInt()
                window.attributes = params
            }

            val listView = dialog.findViewById<RecyclerView>(R.id.book_set_list)
            listView.layoutManager = LinearLayoutManager(this)
            listView.setHasFixedSize(true)
            bookSetAdapter = ExportBookSetListAdapter(R.layout.view_export_book_set_list_item)
            listView.adapter = bookSetAdapter

            bookSetAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // getItem can return null for a position outside the data. In that case the
                    // tap is ignored and the dialog stays open.
                    val bookSet = bookSetAdapter?.getItem(position)
                    if (bookSet != null) {
                        bookSetId = bookSet.bookSetId
                        loadExportList(exportType)
                        dialog.dismiss()
                    }
                }

            })

            bookSetDialog = dialog
        }

        bookSetDialog?.show()

        BkDb.instance.bookSetDao().queryAllBookSet(BkApp.currGroupId).workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(object : Consumer<List<BookSet>> {
                override fun accept(list: List<BookSet>) {
                    bookSetAdapter?.setNewData(list)
                    bookSetAdapter?.setCurrentBookSetId(bookSetId)
                }
            }, object : Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    showToast("读取数据失败")
                    LogUtils.e("queryAllBookSet failed->", error)
                }
            })
    }

    /**
     * Stops with a toast when the WeChat client is missing. Otherwise it copies the sheet into
     * Downloads and sends the resulting URI to WeChat's share component through a chooser. If
     * copyToDownloads returns null, that null is still put in EXTRA_STREAM.
     */
    private fun shareToWeChat(path: String) {
        val shareApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        val hasInstalled = shareApi.isWXAppInstalled

        if (!hasInstalled) {
            showToast("您还未安装微信客户端")
            return
        }

        val uri = copyToDownloads(this, File(path))

        val shareIntent = Intent()
        // An explicit component: the intent is sent only to this activity in the WeChat package,
        // not to any app that handles ACTION_SEND.
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        shareIntent.component = comp
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = "application/octet-stream"
        startActivity(Intent.createChooser(shareIntent, "分享文件"))
    }

    /**
     * Creates a target for the file under Downloads and copies the bytes into it. On Android Q and
     * later the target is a MediaStore Downloads entry with the file's name, the Excel MIME type
     * and its size. On older versions it is a file in the public Downloads folder, addressed
     * through the FileProvider authority above Marshmallow and as a plain file URI otherwise. The
     * URI is returned whether or not the copy ran.
     */
    private fun copyToDownloads(context: Context, originFile: File): Uri? {
        val resolver = context.contentResolver
        val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Downloads.DISPLAY_NAME, originFile.name)
            values.put(MediaStore.Downloads.MIME_TYPE, "application/vnd.ms-excel")
            values.put(MediaStore.Downloads.SIZE, originFile.length())
            resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        } else {
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val destFile = File(downloadDir, originFile.name)

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                FileProvider.getUriForFile(
                    this,
                    "com.torrizo.bk.fileprovider",
                    destFile
                )
            } else {
                Uri.fromFile(destFile)
            }
        }

        fileUri?.let {
            // The copy runs only when a URI was created and the resolver opened a stream. use
            // closes both streams even if a read or write throws.
            resolver.openOutputStream(it)?.use { outputStream ->
                val buf = ByteArray(1024)
                var len: Int
                BufferedInputStream(FileInputStream(originFile.absoluteFile)).use { inputStream ->
                    while (inputStream.read(buf, 0, buf.size).also { len = it } != -1) {
                        outputStream.write(buf, 0, len)
                    }
                }
                outputStream.flush()
            }
        }

        return fileUri
    }

    /**
     * Sets up the toolbar and the shared list, creates both item adapters with a tap that toggles
     * selection, and routes the five controls to onClick. Only bookAdapter is attached here;
     * loadExportList attaches projectAdapter when that type is chosen.
     */
    private fun initViews() {
        setupToolbar(findViewById(R.id.toolbar))
        ToolbarHelper.setTitle("数据导出")

        val recyclerView = findViewById<RecyclerView>(R.id.book_project_list)
        recyclerView.layoutManager = createLayoutManager()

        bookAdapter = ExportBookListAdapter(R.layout.view_export_book_project_list_item)
        recyclerView.setAdapter(bookAdapter)

        projectAdapter = ExportProjectListAdapter(R.layout.view_export_book_project_list_item)
        // A tap toggles the book's id directly in the adapter's own selected set and redraws only
        // that row. Tapping a selected book removes its id; tapping it again adds the id back.
        bookAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val book = bookAdapter?.getItem(position)
                if (book != null) {
                    val bookId = book.bookId
                    val selectedIds = bookAdapter?.selectedBookIds ?: return
                    if (selectedIds.contains(bookId)) {
                        selectedIds.remove(bookId)
                        bookAdapter?.notifyItemChanged(position)
                    } else {
                        selectedIds.add(bookId)
                        bookAdapter?.notifyItemChanged(position)
                    }
                }
            }
        });
        // Works the same way as the book handler, but on projectAdapter's selectedProjectIds.
        projectAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val project = projectAdapter?.getItem(position)
                if (project != null) {
                    val projectId = project.projectId
                    val selectedIds = projectAdapter?.selectedProjectIds ?: return
                    if (selectedIds.contains(projectId)) {
                        selectedIds.remove(projectId)
                        projectAdapter?.notifyItemChanged(position)
                    } else {
                        selectedIds.add(projectId)
                        projectAdapter?.notifyItemChanged(position)
                    }
                }
            }

        });

        findViewById<View>(R.id.export_type_layout).setOnClickListener(this)
        findViewById<View>(R.id.book_set_layout).setOnClickListener(this)
        findViewById<View>(R.id.start_time).setOnClickListener(this)
        findViewById<View>(R.id.end_time).setOnClickListener(this)
        findViewById<View>(R.id.export).setOnClickListener(this)
    }

    /**
     * Dispatches by view id. Ids not listed here are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.export_type_layout -> showExportTypeDialog()
            R.id.start_time -> showDatePicker(DATE_TYPE_EXPORT_START)
            R.id.end_time -> showDatePicker(DATE_TYPE_EXPORT_END)
            R.id.book_set_layout -> showBookSetDialog()
            R.id.export -> {
                // Non-VIP users only see the hint. For VIP users, exportData runs only from the
                // granted callback onGranted(), and onDenied() only shows the permission toast.
                if (!BkApp.currUser.isUserVip) {
                    ColorUtils.showVipHint(this, R.string.vip_hint_data_export)
                } else {
                    // "STORAGE" names the storage permission group in PermissionUtils. The
                    // callback has to be set before request(), because the result is delivered to
                    // it.
                    val permissionUtils = PermissionUtils.permission("STORAGE")
                    permissionUtils.callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            exportData()
                        }

                        override fun onDenied() {
                            ToastUtils.showShort("请授予访问内存卡权限权限")
                        }
                    })
                    permissionUtils.request()
                }
            }
        }
    }

    // keeps only the books that have at least one trade
    private object BookTradeFilter : Function<List<Book>, java.util.ArrayList<Book>> {
        /**
         * Reads BkApp.currGroupId when the filter runs, not when the query is created. A book with
         * a zero count is dropped, and the input order is kept.
         */
        override fun apply(books: List<Book>): java.util.ArrayList<Book> {
            val result = java.util.ArrayList<Book>()
            val tradeDao = BkDb.instance.tradeDao()
            for (book in books) {
                val count = tradeDao.getTradeCountInBook(BkApp.currGroupId, book.bookId)
                if (count > 0) {
                    result.add(book)
                }
            }

            return result
        }
    }

    // keeps only the projects that have at least one trade
    private object ProjectTradeFilter : Function<List<Project>, java.util.ArrayList<Project>> {
        /**
         * Same count-and-keep pattern as BookTradeFilter, using getTradeCountInProject.
         */
        override fun apply(projects: List<Project>): java.util.ArrayList<Project> {
            val result = java.util.ArrayList<Project>()
            val tradeDao = BkDb.instance.tradeDao()
            for (project in projects) {
                val count = tradeDao.getTradeCountInProject(BkApp.currGroupId, project.projectId)
                if (count > 0) {
                    result.add(project)
                }
            }

            return result
        }
    }
}
