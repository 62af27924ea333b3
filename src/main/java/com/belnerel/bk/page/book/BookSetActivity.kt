/*
 * Edits a book set's name and saves it through the remote API, either as a new book set or as the
 * existing one passed in the intent. onCreate reads the extras to pick the mode and sets up the
 * toolbar, whose save action runs validateAndSave. It then either shows the existing name or
 * builds a fresh BookSet. Saving trims and checks the name and sends it to the server. On success
 * it stores the result locally, posts a BookSetEvent and closes the screen.
 */
package com.belnerel.bk.page.book

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BookSetEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_book_set.*

class BookSetActivity : BaseActivity() {

    // True when an existing book set is edited. It is decided once in readIntentExtras and picks
    // the API call, the DAO mode, the event code and the messages.
    private var modifyMode: Boolean = false

    // Set either from the intent in modify mode or by initNewBookSet before the save action can
    // run. validateAndSave writes the trimmed name into it.
    private lateinit var bookSet: BookSet

    private fun submitBookSet() {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        showDialog("数据存储中，请稍后...")
        // Add and update share the same response handling, so only the request differs.
        val single =
            if (!modifyMode) BkApp.requireApiService.addBookSet(bookSet) else BkApp.requireApiService.updateBookSet(bookSet)
        single
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it.isResultOk()) {
                    val modifyResult = it.data
                    if (modifyResult != null) {
                        // A name clash comes back inside a successful response, so nothing is
                        // stored and the screen stays open for another name.
                        if (modifyResult.hasSameNameBookSet) {
                            showToast("已存在同名账套")
                        } else {
                            BkDb.getInstance().bookSetDao().addModifyBookSet(modifyResult, modifyMode)
                            showToast(
                                if (modifyMode) "修改成功" else "添加成功"
                            )
                            // Listeners learn of the change through this event, with code 1 for an
                            // edit and 0 for an add.
                            BkApp.requireEventBus.post(
                                BookSetEvent(
                                    modifyResult.bookSet,
                                    if (modifyMode) 1 else 0
                                )
                            )
                            finish()
                        }
                    }
                } else {
                    showToast(it.desc)
                }
                // Reached for every successful response, including one with null data, which
                // closes the dialog without any message.
                dismissProgressDialog()
            }, {
                showToast(
                    if (modifyMode) "修改失败" else "添加失败"
                )
                LogUtils.e("addModifyBookSet failed->", it)
                dismissProgressDialog()
            })
    }

    private fun validateAndSave() {
        // 不能为空
        var name = name.text.toString()
        // Strips leading and trailing characters up to the space character, so a name of only
        // spaces or control characters is rejected below.
        name = name.trim { it <= ' ' }

        if (TextUtils.isEmpty(name)) {
            showToast("名称不能为空哦")
            return
        }

        // 保存
        bookSet.name = name
        submitBookSet()
    }

    private fun readIntentExtras(intent: Intent) {
        val opType = intent.getIntExtra("PARAM_OP_TYPE", -1)
        // 操作类型为1时为修改账套
        modifyMode = opType == 1
        if (modifyMode) {
            // Modify mode requires the book set extra; without it the non-null assertion throws.
            bookSet = intent.getParcelableExtra<BookSet>("PARAM_BOOK_SET")!!
        }
    }

    private fun initNewBookSet() {
        val bookId = UuidGenerator.generateId()
        bookSet = BookSet(
            bookId,
            "",
            BkApp.currUserId,
            BkApp.currGroupId
        )
    }

    private fun fillNameInput() {
        name.setText(bookSet.name)
    }

    private fun initToolbar() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle(if (modifyMode) "修改账套" else "添加账套")
        ToolbarHelper.setSubTitle("保存")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                validateAndSave()
            }
        })
        name.requestFocus()
        KeyboardUtils.showSoftInput(name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_set)

        val intent = intent
        readIntentExtras(intent)
        initToolbar()
        if (modifyMode) {
            fillNameInput()
        } else {
            initNewBookSet()
        }
    }

}
