/*
 * Runs the screen for adding or editing one loan together with the trade that mirrors it and the
 * images attached to that trade. onCreate reads the intent, builds the views, then either fills
 * the form from the loan and trade passed in the intent (modify) or creates fresh ones with new
 * ids (add). The dialogs, period and rate selectors, and validateAndSave all write straight into
 * the shared loan and loanTrade objects. A save goes either to the local database only, for
 * visitor users, or to the API, whose reply is stored locally before LoanChangedEvent is posted
 * and the screen finishes. Images are compressed on a worker thread into imgList and keyed to
 * loanTrade's tradeId.
 */
package com.belnerel.bk.page.loan

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.ImageGridAdapter
import com.belnerel.bk.bean.net.LoanData
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.bus.TraderChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.dialog.AccountSelectDialog
import com.belnerel.bk.dialog.DatePickerDialog
import com.belnerel.bk.dialog.TraderSelectDialog
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.ImageActivity
import com.belnerel.bk.util.CameraHelper
import com.belnerel.bk.util.CommonUtils
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.ClearEditText
import com.torrizo.bk.R
import com.blankj.utilcode.util.NetworkUtils
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import com.belnerel.bk.R as BkR

/**
 * Implements View.OnClickListener so that one onClick dispatches every tap on the form.
 */
class LoanActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set once in readIntent; it chooses between fillForm and initData, the title, the API call
     * and the success and failure messages.
     */
    private var isModify = false
    /**
     * Only 0 counts as lending out in isLoanOut; any other value is treated as borrowing, and 0 is
     * also the default when the extra is missing.
     */
    private var loanType = 0
    /**
     * Null until initLoan or readIntent sets it; later code force-unwraps it, so it must exist
     * before a save.
     */
    private var loan: Loan? = null
    /**
     * Carries the same money, date, trader and account as loan, and its tradeId is the foreign key
     * of every image.
     */
    private var loanTrade: Trade? = null
    /**
     * Last trader picked in the dialog or loaded by loadTrader; used to ignore a repeat pick of
     * the same trader.
     */
    private var trader: Trader? = null
    /**
     * Images sent with a save; add and delete keep it in step with the adapter, while loadImages
     * replaces the list object outright.
     */
    private var imgList: MutableList<Image> = ArrayList(4)
    private var imageAdapter: ImageGridAdapter? = null
    /**
     * The three dialogs are created on first use and reused; later opens only refresh their
     * current selection.
     */
    private var accountDialog: AccountSelectDialog? = null
    private var dateDialog: DatePickerDialog? = null
    private var traderDialog: TraderSelectDialog? = null

    /**
     * Order matters: readIntent must come first because the title and selector defaults read
     * isModify and loanType, and the views must exist before fillForm or initData writes into
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan)

        readIntent(intent)
        initViews()

        if (isModify) {
            fillForm()
        } else {
            initData()
        }

        registerBusEvents()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled camera or picker returns without adding anything.
        if (resultCode != RESULT_OK) {
            return
        }

        // 528: photo taken with the camera, 529: images picked from the album
        when (requestCode) {
            528 -> {
                // The camera path is read back from CameraHelper, and a null or empty path adds
                // nothing.
                val fileName = CameraHelper.lastPhotoPath
                if (fileName != null && !TextUtils.isEmpty(fileName)) {
                    val uris = listOf(CameraHelper.getFileUri(File(fileName)))
                    addImages(uris)
                }
            }
            529 -> {
                data?.let {
                    // A missing list is passed on as null, and addImages returns early for it.
                    val result = it.getParcelableArrayListExtra<Uri>("selector_results_uri")
                    addImages(result)
                }
            }
        }
    }

    /**
     * Ties the image record to the current trade by tradeId, so loanTrade must already be set, by
     * initData in add mode or by the intent in modify mode.
     */
    private fun createImage(imageName: String): Image {
        return Image(imageName, loanTrade!!.tradeId, 0, BkApp.currUserId, BkApp.currGroupId)
    }

    private fun isLoanOut(): Boolean {
        return loanType == 0
    }

    /**
     * Defaults to today with timeType 1 and rateType 1, the month choice that initViews paints on
     * both selectors.
     */
    private fun initLoan() {
        loan = Loan(loanId = UuidGenerator.generateId(), type = loanType,
                startTime = DateUtils.formatToday(), timeType = 1, state = 0, rateType = 1,
                userId = BkApp.currUserId, groupId = BkApp.currGroupId)
    }

    /**
     * Must run after initLoan, because typeId copies loan.loanId and would be null otherwise;
     * tradeType is 1 for lending out and 0 for borrowing.
     */
    private fun initTrade() {
        loanTrade = Trade(tradeId = UuidGenerator.generateId(), tradeType = if (isLoanOut()) 1 else 0,
                date = DateUtils.formatToday(), groupId = BkApp.currGroupId, userId = BkApp.currUserId,
                type = 8, typeId = loan?.loanId, billTypeId = "3", state = 1)
    }

    /**
     * kind 0 is the rate selector and kind 1 the period selector; type 2, 1 and 0 map to the year,
     * month and day views. A null type returns with nothing changed. Example:
     * updateTypeSelector(1, 0) sets loan.timeType to 0, gives time_day the filled right-end
     * drawable and leaves year and month outlined.
     */
    private fun updateTypeSelector(kind: Int, type: Int?) {
        type ?: return

        if (kind == 0) {
            loan?.rateType = type
        } else if (kind == 1) {
            loan?.timeType = type
        }

        // New drawables are built on every call, one set for each position in the three-part row.
        val leftSel = DrawableUtils.createPartialRoundedDrawable(this, R.color.text_third, 2, 16)
        val leftUnsel = DrawableUtils.createStrokePartialRoundedDrawable(this, R.color.divider, 2, 1, 16)
        val centerSel = DrawableUtils.createRoundedDrawable(this, R.color.text_third, 0)
        val centerUnsel = DrawableUtils.createStrokeDrawable(this, R.color.divider, 0, 1.0f)
        val rightSel = DrawableUtils.createPartialRoundedDrawable(this, R.color.text_third, 2, 17)
        val rightUnsel = DrawableUtils.createStrokePartialRoundedDrawable(this, R.color.divider, 2, 1, 17)
        val textColorSel = ContextCompat.getColor(this, R.color.text_primary)
        val textColorUnsel = ContextCompat.getColor(this, R.color.white)

        // With loan still null, the model writes above are skipped but the views are still
        // repainted.
        if (kind == 0) {
            val yearView: TextView = findViewById(R.id.rate_year)
            val monthView: TextView = findViewById(R.id.rate_month)
            val dayView: TextView = findViewById(R.id.rate_day)

            yearView.background = if (type == 2) leftSel else leftUnsel
            yearView.setTextColor(if (type == 2) textColorUnsel else textColorSel)
            monthView.background = if (type == 1) centerSel else centerUnsel
            monthView.setTextColor(if (type == 1) textColorUnsel else textColorSel)
            dayView.background = if (type == 0) rightSel else rightUnsel
            dayView.setTextColor(if (type == 0) textColorUnsel else textColorSel)
        } else if (kind == 1) {
            val yearView: TextView = findViewById(R.id.time_year)
            val monthView: TextView = findViewById(R.id.time_month)
            val dayView: TextView = findViewById(R.id.time_day)

            yearView.background = if (type == 2) leftSel else leftUnsel
            yearView.setTextColor(if (type == 2) textColorUnsel else textColorSel)
            monthView.background = if (type == 1) centerSel else centerUnsel
            monthView.setTextColor(if (type == 1) textColorUnsel else textColorSel)
            dayView.background = if (type == 0) rightSel else rightUnsel
            dayView.setTextColor(if (type == 0) textColorUnsel else textColorSel)
        }
    }

    /**
     * For both selectors, year passes 2, month 1 and day 0, the same codes updateTypeSelector
     * compares against.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.account_layout -> showAccountDialog()
            R.id.start_time_layout -> showDatePicker()
            R.id.person_layout -> showTraderDialog()
            R.id.time_year -> updateTypeSelector(1, 2)
            R.id.time_month -> updateTypeSelector(1, 1)
            R.id.time_day -> updateTypeSelector(1, 0)
            R.id.rate_year -> updateTypeSelector(0, 2)
            R.id.rate_month -> updateTypeSelector(0, 1)
            R.id.rate_day -> updateTypeSelector(0, 0)
            R.id.save -> validateAndSave()
        }
    }

    /**
     * The current account id goes in through arguments only when the dialog is first created;
     * after that it is pushed with setAccountId.
     */
    private fun showAccountDialog() {
        if (accountDialog == null) {
            accountDialog = AccountSelectDialog()
            val bundle = Bundle()
            bundle.putString("SEL_ACCOUNT_ID", loan?.accountId)

            accountDialog?.arguments = bundle
            accountDialog?.setListener(object : AccountSelectDialog.OnAccountSelectListener {
                override fun onAccountSelected(acct: Account) {
                    // One pick updates both records, the loan's accountId and the trade's
                    // payTypeId.
                    loan?.accountId = acct.accountId
                    loanTrade?.payTypeId = acct.accountId

                    findViewById<TextView>(BkR.id.account_name).text = acct.name
                }
            })
        } else {
            accountDialog?.setAccountId(loan?.accountId)
        }

        accountDialog?.show(supportFragmentManager, "AccountSelDialog")
    }

    /**
     * Dates after today are rejected and the previous start time is kept; an accepted date is
     * formatted with format2 and written to loan, trade and label.
     */
    private fun showDatePicker() {
        if (dateDialog == null) {
            dateDialog = DatePickerDialog()
            dateDialog?.setAnimated(true)
            dateDialog?.setListener(object : DatePickerDialog.OnDateSelectListener {
                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    val calendar = DateUtils.todayCalendar
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.DAY_OF_MONTH, day)
                    // Example: if today is the 10th, picking the 11th shows the toast and changes
                    // nothing.
                    if (calendar.after(DateUtils.todayCalendar)) {
                        showToast("不能大于当前时间哦")
                        return
                    }

                    val date = calendar.time
                    val dateStr = DateUtils.format2(date)
                    loan?.startTime = dateStr
                    loanTrade?.date = dateStr
                    findViewById<TextView>(BkR.id.start_time).text = dateStr
                }
            })
        }

        // The picker is preset from loan.startTime on every open, so it reopens at the last
        // accepted date.
        val calendar = DateUtils.todayCalendar
        calendar.time = DateUtils.parseDate(loan?.startTime)

        dateDialog?.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dateDialog?.show(supportFragmentManager, "DatePickerDialog")
    }

    private fun showTraderDialog() {
        if (traderDialog == null) {
            traderDialog = TraderSelectDialog()
            val bundle = Bundle()
            // The selected trader id and the trader type go in through arguments only on first
            // creation; later opens call setSelectedTraderId.
            bundle.putString("SEL_TRADER_ID", loan?.traderId)
            bundle.putInt("TRADER_TYPE", 4)
            traderDialog?.arguments = bundle

            traderDialog?.setListener(object : TraderSelectDialog.TraderSelectListener {
                override fun onTraderSelected(mTrader: Trader) {
                    // In modify mode trader stays null until loadTrader finishes, so a pick made
                    // before then is always applied.
                    if (trader?.traderId == mTrader.traderId) return

                    trader = mTrader
                    loan?.traderId = trader!!.traderId
                    loanTrade?.traderId = trader!!.traderId
                    findViewById<TextView>(BkR.id.person).text = trader?.name
                }
            })
        } else {
            traderDialog?.setSelectedTraderId(loan?.traderId)
        }

        traderDialog?.show(supportFragmentManager, "TraderSelDialog")
    }

    /**
     * In modify mode loan and trade come from parcelable extras; if either extra is missing the
     * field stays null.
     */
    private fun readIntent(intent: Intent) {
        loanType = intent.getIntExtra("PARAM_LOAN_TYPE", 0)
        isModify = intent.getBooleanExtra("PARAM_IS_MODIFY", false)
        if (isModify) {
            loan = intent.getParcelableExtra("PARAM_LOAN")
            loanTrade = intent.getParcelableExtra("PARAM_LOAN_TRADE")
        }
    }

    private fun initViews() {
        setupToolbar(findViewById<RelativeLayout>(BkR.id.toolbar))
        // The title depends on both flags: edit or add, and lending out or borrowing.
        val title = if (isModify) if (isLoanOut()) "编辑借出款" else "编辑借入款"
        else if (isLoanOut()) "添加借出款" else "添加借入款"
        ToolbarHelper.setTitle(title)

        CommonUtils.setMoneyView(findViewById<ClearEditText>(BkR.id.money))
        CommonUtils.setRateView(findViewById<EditText>(BkR.id.rate), 3)
        CommonUtils.setMemoView(findViewById<ClearEditText>(BkR.id.memo), 50)

        // In add mode these calls run before initData, so loan is still null and only the views
        // change. The month defaults painted here match timeType = 1 and rateType = 1 set in
        // initLoan. In modify mode they are skipped and fillForm paints them from the loan.
        if (!isModify) {
            updateTypeSelector(1, 1)
            updateTypeSelector(0, 1)
        }

        findViewById<View>(R.id.person_layout).setOnClickListener(this)
        findViewById<View>(R.id.start_time_layout).setOnClickListener(this)
        findViewById<View>(R.id.account_layout).setOnClickListener(this)
        findViewById<View>(R.id.time_year).setOnClickListener(this)
        findViewById<View>(R.id.time_month).setOnClickListener(this)
        findViewById<View>(R.id.time_day).setOnClickListener(this)
        findViewById<View>(R.id.rate_year).setOnClickListener(this)
        findViewById<View>(R.id.rate_month).setOnClickListener(this)
        findViewById<View>(R.id.rate_day).setOnClickListener(this)
        findViewById<View>(R.id.save).setOnClickListener(this)

        // The 5dp value is the spacing, used both by the item decoration and by the adapter for
        // its five-column grid.
        val imgWidth = SizeUtils.dp2px(5.0f)
        findViewById<RecyclerView>(R.id.img_list).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.img_list)
                .addItemDecoration(SpacingItemDecoration(imgWidth))
        imageAdapter = ImageGridAdapter(this, imgWidth, 5)
        imageAdapter?.setListener(object : ImageGridAdapter.ImageActionListener<Image> {
            override fun onAddClick() {
                // The current image count is passed to the selector.
                CommonUtils.startToSelectImage(this@LoanActivity, imgList.size)
            }

            override fun onImageClick(img: Image) {
                // Collects every image name in adapter order and finds the tapped one by name; if
                // none matches, the viewer opens at index 0.
                val items = imageAdapter?.getImages() as ArrayList<Image>
                val pathList = ArrayList<String>()
                var index = 0
                items.forEachIndexed { i, item ->
                    pathList.add(item.imageName)
                    if (img.imageName == item.imageName) {
                        index = i
                    }
                }
                startActivity(ImageActivity.newIntent(pathList, index))
            }

            override fun onDeleteClick(img: Image) {
                // Removing from both lists keeps what is saved equal to what is shown.
                imgList.remove(img)
                imageAdapter?.removeImage(img)
            }
        })
        findViewById<RecyclerView>(R.id.img_list).adapter = imageAdapter
    }

    // Leaves the given spacing to the right of and below every image cell
    internal class SpacingItemDecoration(private val mSpacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = mSpacing
            outRect.bottom = mSpacing
            outRect.top = 0
        }
    }

    /**
     * initLoan must precede initTrade so that the trade can copy the new loan id.
     */
    private fun initData() {
        initLoan()
        initTrade()

        bindAccountViews()
    }

    private fun bindAccountViews() {
        // The account caption follows the loan direction, and the start time shows the default
        // date set by initLoan.
        findViewById<TextView>(BkR.id.account_desc).text = if (isLoanOut()) "借出账户" else "借入账户"
        findViewById<TextView>(BkR.id.start_time).text = loan?.startTime
    }

    /**
     * Receives null from the album path when no list came back; null or empty input returns before
     * any toast.
     */
    @SuppressLint("CheckResult", "AutoDispose")
    private fun addImages(uris: List<Uri>?) {
        if (uris == null || uris.isEmpty()) return

        showToast("图片存储中，请稍后...")
        // Each uri is compressed under a new id inside map, and the batch is appended to imgList
        // on the main thread. A failure on any uri sends the whole batch to the error branch, and
        // none of its images reach imgList or the adapter.
        Flowable.fromIterable(uris)
                .map {
                    // A fresh id serves as the compressed file name and as the imageName of the
                    // record, so the two always match.
                    val fileName = UuidGenerator.generateId()
                    CameraHelper.compressImage(application, it, fileName)

                    val img = createImage(fileName)
                    img
                }
                .toList()
                .workerThreadChangeSingle()
                .subscribe({ list ->
                    imgList.addAll(list)
                    imageAdapter?.addImages(list, true)
                }, { err ->
                    showToast("保存图片出错")
                    LogUtils.e("addImages failed!", err)
                })
    }

    /**
     * Used for non-visitor users; the parcelled or newly built objects and the current imgList are
     * sent together in a LoanData.
     */
    private fun saveLoan() {
        // When NetworkUtils.isConnected() is false, the save stops with a network toast and nothing is sent.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        // Modify mode calls updateLoan and add mode calls addLoan, both with the same payload.
        val source: Single<ApiResult<LoanData>> = if (isModify)
            BkApp.requireApiService.updateLoan(LoanData(loan!!, loanTrade, imgList))
        else
            BkApp.requireApiService.addLoan(LoanData(loan!!, loanTrade, imgList))

        // bindLifecycle ties the request to the activity lifecycle.
        source.workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ res ->
                    if (res.isResultOk()) {
                        // Only a reply carrying data leads to the database write, image sync,
                        // event and finish; an OK result with null data leaves the screen open
                        // with no message.
                        res.data?.let {
                            // The loan, trade and images stored locally are the ones the server
                            // returned, not the local objects.
                            BkDb.getInstance().loanDao().addModifyLoan(it.loan, it.LoanTrade, it.imageList, isModify)
                            com.belnerel.bk.sync.ImageSyncScheduler.enqueueImageSync()

                            showToast(if (isModify) "修改成功" else "添加成功")
                            // The event carries the local loan, with 1 for a modification and 0
                            // for an addition.
                            BkApp.requireEventBus.post(LoanChangedEvent(loan!!, if (isModify) 1 else 0))
                            finish()
                        }
                    } else {
                        // A non-OK result shows the server's description and keeps the form open.
                        showToast(res.desc)
                    }
                }, { e ->
                    showToast(if (isModify) "修改失败" else "添加失败")
                    LogUtils.e("addModifyLoan failed->", e)
                })
    }

    /**
     * Writes only to the local database with no network check; imgList is not passed, and the
     * event always uses code 0.
     */
    private fun saveVisitorLoan() {
        val loanDao = BkDb.getInstance().loanDao()

        loanDao.addVisitorUserLoan(loan!!, loanTrade!!)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ loan ->
                    showToast("添加成功")
                    BkApp.requireEventBus.post(LoanChangedEvent(this.loan!!, 0))
                    finish()
                }, { e ->
                    showToast("添加失败")
                    LogUtils.e("addVisitorUserLoan failed->", e)
                })

    }

    /**
     * The checks run in order: trader, money, time, rate. The first failure shows a toast and
     * stops, but money already written to loan and loanTrade stays there. Memo is read last, and
     * then the user type picks the save route.
     */
    private fun validateAndSave() {
        if (TextUtils.isEmpty(loan?.traderId)) {
            showToast(if (isLoanOut()) "请选择借款人" else "请选择贷款人")
            return
        }

        val moneyStr = findViewById<ClearEditText>(BkR.id.money).text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(moneyStr)) {
            showToast("金额不能为空")
            return
        }

        // Example: "0.00" parses to 0.0 and is rejected; "12.345" passes and is stored after
        // roundMoney.
        val money = moneyStr.toDouble()
        if (money == 0.0) {
            showToast("金额不能不0")
            return
        }
        loan?.money = CommonUtils.roundMoney(money)
        loanTrade?.money = CommonUtils.roundMoney(money)

        val timeStr = findViewById<EditText>(BkR.id.time).text.toString().trim { it <= ' ' }
        // An empty field leaves loan.time as it was: unset in add mode, the earlier value in
        // modify mode.
        if (!TextUtils.isEmpty(timeStr)) {
            val time = timeStr.toInt()
            if (time == 0) {
                showToast("请输入有效时间")
                return
            }
            loan?.time = time
        }

        val rateStr = findViewById<EditText>(BkR.id.rate).text.toString().trim { it <= ' ' }
        // An empty rate likewise leaves loan.rate unchanged.
        if (!TextUtils.isEmpty(rateStr)) {
            val rate = rateStr.toDouble()
            if (rate == 0.0) {
                showToast("请输入有效利率")
                return
            }
            // The trimmed text is stored, not the parsed number, so "5.50" is kept exactly as
            // typed.
            loan?.rate = rateStr
        }

        loan?.memo = findViewById<ClearEditText>(BkR.id.memo).text.toString().trim { it <= ' ' }

        if (BkApp.currUser.userIsVisitor()) {
            saveVisitorLoan()
        } else {
            saveLoan()
        }
    }

    /**
     * Only logs the error; the user sees no message when images fail to load.
     */
    private class ImagesErrorConsumer : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            LogUtils.e("initImages failed->", err)
        }
    }

    /**
     * Replaces imgList with the query result, so later adds and deletes work on the loaded list.
     */
    private fun loadImages() {
        val imageDao = BkDb.getInstance().imageDao()

        imageDao.getImageByForeignId(loanTrade!!.tradeId)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ images ->
                    imgList = images as MutableList<Image>
                    imageAdapter?.addImages(images, true)
                }, ImagesErrorConsumer())
    }

    /**
     * Requires a non-null loan. The money text is set, the cursor is moved to its end and the
     * field is focused; time and rate are filled only when present.
     */
    private fun fillForm() {
        findViewById<ClearEditText>(BkR.id.money).setText(CommonUtils.formatMoney(loan!!.money))
        findViewById<ClearEditText>(BkR.id.money).setSelection(findViewById<ClearEditText>(BkR.id.money).length())
        findViewById<ClearEditText>(BkR.id.money).requestFocus()
        if (loan?.time != null) {
            findViewById<EditText>(BkR.id.time).setText(loan?.time?.toString())
        }
        if (loan?.rate != null) {
            findViewById<EditText>(BkR.id.rate).setText(loan?.rate.toString())
        }
        findViewById<ClearEditText>(BkR.id.memo).setText(loan?.memo)
        updateTypeSelector(1, loan?.timeType)
        updateTypeSelector(0, loan?.rateType)
        findViewById<TextView>(BkR.id.start_time).text = loan?.startTime

        // The trader, account and image loads run independently, and each one updates its own part
        // of the form when it finishes.
        loadTrader()

        loadAccount()

        loadImages()
    }

    private class TraderErrorConsumer : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            LogUtils.e("getTraderByTraderId failed->", err)
        }
    }

    /**
     * Without a traderId nothing is loaded and the person label stays empty.
     */
    private fun loadTrader() {
        val traderId = loan?.traderId ?: return

        BkDb.getInstance().traderDao().getTraderByTraderIdIgnoreDelete(traderId)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ trad ->
                    trader = trad
                    findViewById<TextView>(BkR.id.person).text = trader?.name
                }, TraderErrorConsumer())
    }

    /**
     * Wraps the nullable DAO result in OptionalValue because an RxJava 2 Single cannot emit null.
     */
    private class AccountByIdSource(private val accountId: String) : SingleOnSubscribe<OptionalValue<Account>> {
        override fun subscribe(emitter: SingleEmitter<OptionalValue<Account>>) {
            val account = BkDb.getInstance().accountDao().getAccountById(BkApp.currGroupId, accountId)

            if (account == null) {
                emitter.onSuccess(OptionalValue.empty())
            } else {
                emitter.onSuccess(OptionalValue.of(account))
            }
        }
    }

    /**
     * An account that is not found leaves the label unchanged with no message; only a thrown error
     * shows a toast.
     */
    private fun loadAccount() {
        val accountId = loan?.accountId ?: return

        Single.create(AccountByIdSource(accountId))
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ accountOptional ->
                    if (accountOptional.isPresent()) {
                        findViewById<TextView>(BkR.id.account_name).text = accountOptional.get().name
                    }
                }, { e ->
                    showToast("读取失败")
                    LogUtils.e("initAccount failed->", e)
                })
    }

    /**
     * Only TraderChangedEvent is handled; it reloads the open dialog's list with the loan's trader
     * kept selected, and does nothing if the dialog has never been created.
     */
    private fun registerBusEvents() {
        BkApp.requireEventBus.observeEvents()
                .`as`(bindLifecycle())
                .subscribe {
                    if (it is TraderChangedEvent) {
                        // 交易对手发生变化, 重新加载交易对手
                        if (traderDialog != null) {
                            traderDialog!!.loadTraders(loan?.traderId)
                        }
                    }
                }
    }

    companion object LoanIntentFactory {
        /**
         * Builds an add-mode intent that carries only the direction.
         */
        fun createIntent(loanType: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, LoanActivity::class.java)
            intent.putExtra("PARAM_LOAN_TYPE", loanType)
            intent.putExtra("PARAM_IS_MODIFY", false)
            return intent
        }

        /**
         * Builds a modify-mode intent; loan and trade travel as parcelables and are read back in
         * readIntent.
         */
        fun createModifyIntent(loanType: Int, loan: Loan, loanTrade: Trade): Intent {
            val intent = Intent(BkApp.requireAppContext, LoanActivity::class.java)
            intent.putExtra("PARAM_LOAN_TYPE", loanType)
            intent.putExtra("PARAM_LOAN", loan)
            intent.putExtra("PARAM_LOAN_TRADE", loanTrade)
            intent.putExtra("PARAM_IS_MODIFY", true)
            return intent
        }
    }
}
