/*
 * Drives the 记一笔 screen. The Intent gives a book or a project and, for an edit, the trade;
 * readIntent turns these into the one Trade instance that every control writes into. The keypad
 * builds the amount in the money field, and builds sums in numInputs. Dialogs and the memo screen
 * set the account, member, project, date and memo, and pictures are compressed into images.
 * saveTrade checks the form and hands the same Trade to either the server path or the local
 * visitor path; on success both post a TradeChangedEvent and finish.
 */
package com.belnerel.bk.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.BillTypeAdapter2
import com.belnerel.bk.adapter.ImageGridAdapter
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.TRADE_STATE_FINISH
import com.belnerel.bk.db.TRADE_TYPE_IN
import com.belnerel.bk.db.TRADE_TYPE_NORMAL
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.dialog.AccountSelectDialog
import com.belnerel.bk.dialog.DatePickerDialog
import com.belnerel.bk.dialog.ProjectSelectDialog
import com.belnerel.bk.dialog.TraderSelectDialog
import com.belnerel.bk.util.CameraHelper
import com.belnerel.bk.util.CommonUtils
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeMaybe
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.numKeyboard.NumInput
import com.belnerel.bk.view.numKeyboard.NumInputCalculator
import com.torrizo.bk.R
import io.reactivex.Flowable
import io.reactivex.Maybe
import kotlinx.android.synthetic.main.activity_take_account.*
import java.io.File
import java.util.Calendar

/**
 * 记一笔: records an income or expense in a book or a project, or edits one. A signed-in user saves
 * through the server and then locally; a visitor saves locally only.
 */
class TakeAccountActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val PARAM_BOOK = "PARAM_BOOK"
        private const val PARAM_PROJECT = "PARAM_PROJECT"
        private const val PARAM_TRADE = "PARAM_TRADE"
        /**
         * Request code for MemoActivity. Its result comes back in onActivityResult.
         */
        private const val REQUEST_MEMO = 1
        /**
         * Operator codes stored in NumInput and read back by showFormula. OPERATOR_ADD shows " +
         * ", and any other code shows " - ".
         */
        private const val OPERATOR_ADD = 0
        private const val OPERATOR_SUBTRACT = 1

        /**
         * 账本记一笔
         */
        fun createIntent(book: Book): Intent = newIntent(book, null, null)

        /**
         * 项目记一笔
         */
        fun createIntent(project: Project): Intent = newIntent(null, project, null)

        /**
         * Builds the same Intent as createIntent(project).
         */
        fun createProjectIntent(project: Project): Intent = newIntent(null, project, null)

        /**
         * 修改账本中的交易
         */
        fun createBookIntent(trade: Trade, book: Book): Intent = newIntent(book, null, trade)

        /**
         * Builds the same Intent as createBookIntent.
         */
        fun getModifyBookTradeIntent(trade: Trade, book: Book): Intent = newIntent(book, null, trade)

        /**
         * 修改项目中的交易
         */
        fun createProjectIntent(trade: Trade, project: Project): Intent = newIntent(null, project, trade)

        /**
         * Builds the same Intent as createProjectIntent(trade, project).
         */
        fun getModifyProjectTradeIntent(trade: Trade, project: Project): Intent = newIntent(null, project, trade)

        /**
         * A trade makes it an edit; without one a new trade is recorded.
         */
        private fun newIntent(book: Book?, project: Project?, trade: Trade?): Intent {
            val intent = Intent(BkApp.requireAppContext, TakeAccountActivity::class.java)
            intent.putExtra(PARAM_BOOK, book)
            intent.putExtra(PARAM_PROJECT, project)
            // A null book, project or trade is put as a null extra. readIntent gets null back for
            // it, and isModify depends only on the trade extra.
            intent.putExtra(PARAM_TRADE, trade)
            return intent
        }
    }

    /**
     * The companion factories set at most one of book and project. When book is null, a new trade
     * uses the current book id.
     */
    private var book: Book? = null
    private var project: Project? = null
    private lateinit var trade: Trade
    /**
     * True when the Intent carried a trade. It chooses update over add on the server, and it picks
     * the title and the toasts.
     */
    private var isModify = false
    /**
     * The chosen side, kept apart from trade.tradeType until saveTrade copies it in, so that a
     * switch can reload bill types first.
     */
    private var tradeType = TRADE_TYPE_OUT

    /**
     * The amounts and operators typed before the one in the money field: amounts at even indexes,
     * operators at odd ones, as NumInputCalculator reads them.
     */
    private val numInputs = ArrayList<NumInput>()
    /**
     * The trade's pictures, kept in step with imageAdapter. They are added in fillForm and
     * addImages, removed on delete, and sent to the server with the trade.
     */
    private val images: MutableList<Image> = ArrayList(4)

    private lateinit var billTypeAdapter: BillTypeAdapter2
    private lateinit var imageAdapter: ImageGridAdapter
    private var datePickerDialog: DatePickerDialog? = null
    private var accountDialog: AccountSelectDialog? = null
    private var traderDialog: TraderSelectDialog? = null
    private var projectDialog: ProjectSelectDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_account)

        // readIntent must run first. initViews shows trade's date, fillForm shows its stored
        // values, and loadBillTypes reads its group, book and side.
        readIntent(intent)
        initViews()
        if (isModify) {
            // Only an edit has stored values to show.
            fillForm()
        }
        showTradeType()
        loadBillTypes()
    }

    private fun readIntent(intent: Intent) {
        book = intent.getParcelableExtra(PARAM_BOOK)
        project = intent.getParcelableExtra(PARAM_PROJECT)
        val modifyTrade = intent.getParcelableExtra<Trade>(PARAM_TRADE)
        isModify = modifyTrade != null
        // A new trade in a project is kept in the current book, whose bill types it uses.
        trade = modifyTrade ?: Trade(tradeId = UuidGenerator.generateId(), tradeType = TRADE_TYPE_OUT,
                date = DateUtils.formatToday(), bookId = book?.bookId ?: BkApp.currUser.userExtra.currBookId,
                groupId = BkApp.currGroupId, userId = BkApp.currUserId, type = TRADE_TYPE_NORMAL,
                state = TRADE_STATE_FINISH, projectId = project?.projectId)
        // An edit opens on the trade's own side. switchTradeType compares against this copy.
        tradeType = trade.tradeType
    }

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle(if (isModify) "编辑" else "记一笔")

        // Bill types are laid out five per row.
        bill_type_list.layoutManager = GridLayoutManager(this, 5)
        billTypeAdapter = BillTypeAdapter2(bill_type_list)
        billTypeAdapter.setListener(object : BillTypeAdapter2.BillTypeListener<BillType> {
            override fun onTypeSelected(item: BillType) {
                // The selection writes straight into trade. saveTrade refuses an empty billTypeId.
                trade.billTypeId = item.billId
            }

            override fun onAddClick() {
                // The bill-type manager (AddBillTypeActivity) is not in the tree.
            }
        })
        bill_type_list.adapter = billTypeAdapter

        val spacing = SizeUtils.dp2px(5f)
        img_list.layoutManager = GridLayoutManager(this, 5)
        imageAdapter = ImageGridAdapter(this, spacing, 5)
        imageAdapter.setListener(object : ImageGridAdapter.ImageActionListener<Image> {
            override fun onAddClick() {
                // The number of pictures already added is passed to the image picker.
                CommonUtils.startToSelectImage(this@TakeAccountActivity, images.size)
            }

            override fun onImageClick(image: Image) {
                // The viewer gets every image name and opens at the tapped one's index.
                val imageNames = ArrayList(images.map { it.imageName })
                startActivity(ImageActivity.newIntent(imageNames, imageNames.indexOf(image.imageName)))
            }

            override fun onDeleteClick(image: Image) {
                // Removing the image from images is what drops it from the saved trade. The
                // adapter call only updates the grid.
                images.remove(image)
                imageAdapter.removeImage(image)
            }
        })
        img_list.adapter = imageAdapter

        date.text = trade.date
        project_name.text = project?.projectName
        listOf(out_type, in_type, date_layout, account_layout, member_layout, project_layout, memo_layout, key_0, key_1, key_2, key_3, key_4,
                key_5, key_6, key_7, key_8, key_9, key_dot, key_add, key_subtract, key_delete, save)
                .forEach { it.setOnClickListener(this) }
    }

    /**
     * Edit mode: the amount, memo and the names of the trade's account, member and project, and
     * its images.
     */
    private fun fillForm() {
        // An edit starts with the stored amount in the money field and with numInputs empty.
        money.setText(MoneyFormatter.formatMoney(trade.money, false))
        memo.text = trade.memo
        // Maybe.fromCallable ends empty when no account is found. Only the success and error
        // handlers are given, so the account label is left as it was.
        trade.payTypeId?.let { accountId ->
            Maybe.fromCallable<Account> { BkDb.instance.accountDao().getAccountById(trade.groupId, accountId) }
                    .workerThreadChangeMaybe()
                    .`as`(bindLifecycle())
                    .subscribe({ account_name.text = it.name }, { LogUtils.e("getAccountById failed->", it) })
        }
        trade.traderId?.let {
            BkDb.instance.traderDao().getTraderByTraderIdIgnoreDelete(it)
                    .workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe({ member_name.text = it.name }, { LogUtils.e("getTraderByTraderId failed->", it) })
        }
        trade.projectId?.let {
            BkDb.instance.projectDao().queryForProjectId(it)
                    .workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe({ project_name.text = it.projectName }, { LogUtils.e("queryForProjectId failed->", it) })
        }
        // Stored images are added to both images and the adapter, the same way addImages does.
        BkDb.instance.imageDao().getImageByForeignId(trade.tradeId)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    images.addAll(it)
                    imageAdapter.addImages(it, true)
                }, { LogUtils.e("getImageByForeignId failed->", it) })
    }

    private fun loadBillTypes() {
        // Bill types depend on the group, the book and the current side. The chosen id is selected
        // again after each load, so an edit shows its own category.
        BkDb.instance.billTypeDao().getBookBtList(trade.groupId, trade.bookId, tradeType)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    billTypeAdapter.setData(it)
                    billTypeAdapter.selectById(trade.billTypeId)
                }, {
                    showToast("读取分类失败")
                    LogUtils.e("getBookBtList failed->", it)
                })
    }

    /**
     * Expense and income have their own bill types, so switching clears the chosen one.
     */
    private fun switchTradeType(type: Int) {
        // Tapping the side already shown does nothing and keeps the chosen bill type.
        if (tradeType == type) {
            return
        }
        tradeType = type
        trade.billTypeId = ""
        showTradeType()
        loadBillTypes()
    }

    private fun showTradeType() {
        // The accent color marks the active side.
        out_type.setTextColor(ContextCompat.getColor(this, if (tradeType == TRADE_TYPE_OUT) R.color.accent else R.color.text_second))
        in_type.setTextColor(ContextCompat.getColor(this, if (tradeType == TRADE_TYPE_IN) R.color.accent else R.color.text_second))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.out_type -> switchTradeType(TRADE_TYPE_OUT)
            R.id.in_type -> switchTradeType(TRADE_TYPE_IN)
            R.id.date_layout -> showDatePicker()
            R.id.account_layout -> showAccountDialog()
            R.id.member_layout -> showTraderDialog()
            R.id.project_layout -> showProjectDialog()
            // The current memo is sent to MemoActivity. The edited memo comes back under the same
            // PARAM_MEMO key.
            R.id.memo_layout -> startActivityForResult(
                    Intent(this, MemoActivity::class.java).putExtra("PARAM_MEMO", trade.memo), REQUEST_MEMO)
            R.id.key_dot -> inputDot()
            R.id.key_add -> inputOperator(OPERATOR_ADD)
            R.id.key_subtract -> inputOperator(OPERATOR_SUBTRACT)
            R.id.key_delete -> deleteInput()
            // While a sum is typed the key works it out; after that it saves.
            R.id.save -> if (numInputs.isEmpty()) saveTrade() else calculate()
            // the digit keys
            else -> money.append((v as TextView).text)
        }
    }

    /**
     * Allows only one decimal point. On an empty field it writes "0.", so the amount never starts
     * with a bare point.
     */
    private fun inputDot() {
        val text = money.text.toString()
        if (!text.contains(".")) {
            money.append(if (text.isEmpty()) "0." else ".")
        }
    }

    /**
     * Moves the typed amount into the sum behind the operator. With no amount typed, the operator
     * replaces the last one.
     */
    private fun inputOperator(operator: Int) {
        val text = money.text.toString()
        if (text.isEmpty()) {
            if (numInputs.isNotEmpty()) {
                // For example, [12, +] followed by - gives [12, -]. With nothing typed and no sum
                // open, the key does nothing.
                numInputs[numInputs.size - 1] = NumInput(operator)
                showFormula()
            }
            return
        }
        // For example, typing 12 then + gives numInputs [12, +] and an empty field. The list
        // always grows by an amount-and-operator pair, so its size stays even.
        numInputs.add(NumInput(text))
        numInputs.add(NumInput(operator))
        money.setText("")
        showFormula()
    }

    /**
     * Deletes the last character; with an empty amount it takes back the last operator and puts
     * the amount before it back into the field.
     */
    private fun deleteInput() {
        val text = money.text
        if (text.isNotEmpty()) {
            text.delete(text.length - 1, text.length)
        } else if (numInputs.isNotEmpty()) {
            // Because numInputs holds amount-and-operator pairs, a non-empty list has at least two
            // entries. For example, [12, +] loses the +, and "12" goes back into the field.
            numInputs.removeAt(numInputs.size - 1)
            money.setText(numInputs.removeAt(numInputs.size - 1).number)
            showFormula()
        }
    }

    private fun calculate() {
        val text = money.text.toString()
        if (text.isNotEmpty()) {
            // An empty field adds nothing, so the list goes to NumInputCalculator as it stands.
            numInputs.add(NumInput(text))
        }
        val result = NumInputCalculator.calculate(numInputs)
        // Clearing the list closes the sum, so the result becomes a plain amount and the save key
        // turns back into 完成.
        numInputs.clear()
        money.setText(result)
        showFormula()
    }

    private fun showFormula() {
        val formulaText = StringBuilder()
        // Entries at even indexes show their number and odd ones show their operator: [12, +, 3,
        // -] shows "12 + 3 - ".
        numInputs.forEachIndexed { i, input ->
            formulaText.append(if (i % 2 == 0) input.number else if (input.operator == OPERATOR_ADD) " + " else " - ")
        }
        formula.text = formulaText
        // The key reads = while a sum is open, which matches onClick's choice between calculate
        // and saveTrade.
        save.text = if (numInputs.isEmpty()) "完成" else "="
    }

    private fun showDatePicker() {
        // The dialog and its listener are created once and reused on every open.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog()
            datePickerDialog?.setListener(object : DatePickerDialog.OnDateSelectListener {
                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    val calendar = Calendar.getInstance()
                    // month is 0-based, like Calendar.MONTH, which is the same value passed to
                    // setDate below, so a date survives a round trip through the picker.
                    calendar.set(year, month, day)
                    trade.date = DateUtils.format2(calendar.time)
                    date.text = trade.date
                }
            })
        }
        // The picker opens on the trade's date.
        val calendar = Calendar.getInstance()
        calendar.time = DateUtils.parseDate(trade.date)
        datePickerDialog?.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog?.show(supportFragmentManager, "DatePickerDialog")
    }

    private fun showAccountDialog() {
        // The dialog is created once, and each open is primed with the trade's current account.
        if (accountDialog == null) {
            accountDialog = AccountSelectDialog()
            accountDialog?.setListener(object : AccountSelectDialog.OnAccountSelectListener {
                override fun onAccountSelected(account: Account) {
                    trade.payTypeId = account.accountId
                    account_name.text = account.name
                }
            })
        }
        accountDialog?.setAccountId(trade.payTypeId)
        accountDialog?.show(supportFragmentManager, "AccountSelDialog")
    }

    /**
     * The trade's member: the group's traders of type 3.
     */
    private fun showTraderDialog() {
        if (traderDialog == null) {
            traderDialog = TraderSelectDialog()
            val bundle = Bundle()
            bundle.putInt("TRADER_TYPE", 3)
            // The arguments are set only when the dialog is first created.
            traderDialog?.arguments = bundle
            traderDialog?.setListener(object : TraderSelectDialog.TraderSelectListener {
                override fun onTraderSelected(trader: Trader) {
                    trade.traderId = trader.traderId
                    member_name.text = trader.name
                }
            })
        }
        // The dialog opens with the trade's member marked, or with null if there is none.
        traderDialog?.setSelectedTraderId(trade.traderId)
        traderDialog?.show(supportFragmentManager, "TraderSelDialog")
    }

    private fun showProjectDialog() {
        if (projectDialog == null) {
            projectDialog = ProjectSelectDialog()
            projectDialog?.setListener(object : ProjectSelectDialog.OnProjectSelectListener {
                override fun onProjectSelect(project: Project) {
                    // Picking a project moves the trade into it. Its bookId stays as it was.
                    trade.projectId = project.projectId
                    project_name.text = project.projectName
                }
            })
        }
        projectDialog?.setProjectId(trade.projectId)
        projectDialog?.show(supportFragmentManager, "ProjectSelDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled memo or camera screen leaves the trade unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_MEMO -> {
                // A memo result without the extra sets the memo to null.
                trade.memo = data?.getStringExtra("PARAM_MEMO")
                memo.text = trade.memo
            }
            // 拍照
            528 -> {
                val photoPath = CameraHelper.lastPhotoPath
                // Runs only when CameraHelper holds a last photo path.
                if (!TextUtils.isEmpty(photoPath)) {
                    addImages(listOf(CameraHelper.getFileUri(File(photoPath!!))))
                }
            }
        }
    }

    /**
     * Compresses each picture into the upload directory under a new name, kept as an image of
     * this trade.
     */
    private fun addImages(uris: List<Uri>) {
        showToast("图片存储中，请稍后...")
        // Each Uri gets a new id, used as both the file name and the image name. toList collects
        // the results, so if one picture fails the whole batch fails and none are added.
        Flowable.fromIterable(uris)
                .map {
                    val imageName = UuidGenerator.generateId()
                    CameraHelper.compressImage(application, it, imageName)
                    Image(imageName, trade.tradeId, 0, BkApp.currUserId, BkApp.currGroupId)
                }
                .toList()
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    // The pictures join images and the grid only after all of them succeed.
                    images.addAll(it)
                    imageAdapter.addImages(it, true)
                }, {
                    showToast("保存图片出错")
                    LogUtils.e("addImages failed!", it)
                })
    }

    private fun saveTrade() {
        // The checks run in this order and stop at the first failure: category, then empty amount,
        // then non-positive amount. onClick calls saveTrade only when no sum is open, so the field
        // holds a single amount.
        if (TextUtils.isEmpty(trade.billTypeId)) {
            showToast("请选择分类")
            return
        }
        val moneyStr = money.text.toString()
        if (TextUtils.isEmpty(moneyStr)) {
            showToast("金额不能为空哦")
            return
        }
        // The parsed and normalized value is what gets saved, and it must be above zero.
        val amount = MoneyFormatter.normalizeMoney(MoneyFormatter.parseMoney(moneyStr))
        if (amount <= 0.0) {
            showToast("金额须大于0哦")
            return
        }
        trade.money = amount
        // The chosen side is copied into trade only at this point.
        trade.tradeType = tradeType
        // Visitors save only to the local database (and, their edit being refused before this
        // screen, only add); everyone else through the server.
        if (BkApp.currUser.userIsVisitor()) {
            saveVisitorTrade()
        } else {
            saveUserTrade()
        }
    }

    private fun saveUserTrade() {
        // Without a connection nothing is sent and the screen stays open.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        // The trade and its images go in one request, and isModify picks update or add.
        val tradeData = TradeData(trade, images)
        val source = if (isModify) BkApp.requireApiService.updateTrade(tradeData)
        else BkApp.requireApiService.addTrade(tradeData)
        source.map { result ->
            // The rows the server answers with are the ones stored locally.
            if (result.isResultOk()) {
                result.data?.let {
                    // The local rows are written inside the chain, before the toast and before the
                    // event is posted.
                    BkDb.instance.tradeDao().addModifyTrade(it.trade, it.imageList, isModify)
                }
            }
            result
        }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ result ->
                    if (result.isResultOk()) {
                        showToast(if (isModify) "修改成功" else "添加成功")
                        // The event carries the server's trade, with 1 for an edit and 0 for an
                        // add.
                        BkApp.requireEventBus.post(TradeChangedEvent(result.data?.trade, if (isModify) 1 else 0))
                        finish()
                    } else {
                        // A rejected request shows the server's desc and keeps the screen open for
                        // another try.
                        showToast(result.desc)
                    }
                }, {
                    showToast(if (isModify) "修改失败" else "添加失败")
                    LogUtils.e("addModifyTrade failed->", it)
                })
    }

    private fun saveVisitorTrade() {
        // Only trade is passed here; the images list is not.
        BkDb.instance.tradeDao().addVisitorUserTrade(trade)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    showToast("添加成功")
                    // This path always posts the event as an add (0).
                    BkApp.requireEventBus.post(TradeChangedEvent(trade, 0))
                    finish()
                }, {
                    showToast("添加失败")
                    LogUtils.e("addVisitorUserTrade failed->", it)
                })
    }

    /**
     * A long press on a bill type starts ordering them; back ends it and saves the order.
     */
    override fun onBackPressed() {
        // Back first leaves ordering mode and keeps the screen open. A second back closes it.
        if (billTypeAdapter.mode == BillTypeAdapter2.MODE_EDITING) {
            billTypeAdapter.changeMode(BillTypeAdapter2.MODE_NORMAL)
            return
        }
        super.onBackPressed()
    }
}
