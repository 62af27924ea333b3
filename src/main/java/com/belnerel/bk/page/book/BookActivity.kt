/*
 * Screen for creating a new account book or editing an existing one, switching between the two
 * modes from the launching Intent. onCreate reads the mode and book from the Intent, sets up the
 * toolbar and inputs, then either fills the views from the passed book or builds a fresh one. The
 * cover dialog and the save path both change the same book field. Saving sends the book to the
 * API, writes a successful result to the local database, posts a BookChangedEvent and closes the
 * screen.
 */
package com.belnerel.bk.page.book

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.BookAddModifyResult
import com.belnerel.bk.bus.BookChangedEvent
import com.belnerel.bk.util.ColorUtils
import com.belnerel.bk.util.CoverNames
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.dialog.CoverSelectDialog
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.page.BaseActivity
import com.torrizo.bk.R

import kotlinx.android.synthetic.main.activity_book.*

class BookActivity : BaseActivity(), View.OnClickListener {
    // Null until readIntent or initNewBook runs; every later method uses it with !!, so edit mode
    // depends on PARAM_BOOK being in the Intent.
    private var book: Book? = null
    //true:edit mode,false:add mode
    private var editing = false
    // Built on first use and then reused, so it keeps the cover it was created with.
    private var coverDialog: CoverSelectDialog? = null

    // A blank name after trimming stops the save with a toast before anything is sent; otherwise
    // name and memo are copied into the book.
    private fun saveBook() {
        name.text.toString().trim().let {
            if (it.isEmpty()) {
                ToastUtils.showShort("请输入账本名称")
                return
            }
            book!!.name = it
        }
        book!!.memo = memo.text.toString()

        if (NetworkUtils.isConnected()) {
            showDialog("数据存储中，请稍后...")

            // Edit mode calls updateBook and add mode calls addBook; both results go through the
            // same mapping.
            val t = if (editing) {
                BkApp.requireApiService.updateBook(book!!)
            } else {
                BkApp.requireApiService.addBook(book!!)
            }
            // Turns the API result into an OptionalValue. Only an OK result with data and no
            // same-name conflict is written to the local database and becomes present. A failed
            // result, null data or a duplicate name all yield empty, so the screen stays open for
            // another try.
            t.map { obj: ApiResult<*> ->
                if (obj.isResultOk()) {
                    if (obj.data == null) {
                        OptionalValue.empty<Book>()
                    } else {
                        if ((obj.data as BookAddModifyResult).hasSameNameBook) {
                            showToast("已存在同名账本")
                            OptionalValue.empty<Book>()
                        } else {
                            //存到本地db
                            BkDb.getInstance().bookDao().addModifyBook(
                                obj.data,
                                editing
                            )
                            OptionalValue.of(obj.data.book)
                        }
                    }
                } else {
                    showToast(obj.desc)
                    OptionalValue.empty<Book>()
                }
            }.workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(
                { optional ->
                    if (optional.isPresent) {
                        // The event's second argument is 1 for an edit and 0 for an add, the same
                        // values as OP_TYPE_EDIT and OP_TYPE_ADD.
                        showToast(if (editing) "修改成功" else "添加成功")
                        //发送事件
                        BkApp.requireEventBus.post(
                            BookChangedEvent(
                                optional.get(),
                                if (editing)
                                    1
                                else
                                    0
                            )
                        )
                        finish()
                    }
                    // Runs whether or not the optional is present, so the progress dialog closes
                    // on every outcome.
                    dismissProgressDialog()
                },
                { e ->
                    showToast(if (editing) "修改失败" else "添加失败")
                    LogUtils.e("addModify book failed->", e)
                    dismissProgressDialog()
                }
            )

        } else {
            // When offline nothing is saved and no progress dialog is shown.
            showToast("请检查网络连接")
        }
    }

    // readIntent must run first, because initViews chooses the title and onCreate chooses between
    // binding and creating from the editing flag.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book)

        val intent = intent
        readIntent(intent)
        initViews()
        if (editing) {
            bindBookToViews()
        } else {
            initNewBook()
        }
    }

    private fun readIntent(intent: Intent) {
        // A missing extra reads as -1, which is not OP_TYPE_EDIT, so the screen falls back to add
        // mode.
        editing = intent.getIntExtra(PARAM_OP_TYPE, -1) == OP_TYPE_EDIT
        book = intent.getParcelableExtra(PARAM_BOOK)
    }

    private fun initNewBook() {
        book = Book(
            bookId = UuidGenerator.generateId(),
            cover = CoverNames.randomCover,
            bookTypeId = "-1",
            bookSetId = BkApp.currUser.userExtra.currBookSetId,
            userId = BkApp.currUserId,
            groupId = BkApp.currGroupId
        )
        // Shows the randomly chosen cover right away so the preview matches what will be saved.
        cover.setImageDrawable(DrawableUtils.loadDrawableByName(book!!.cover))
    }

    private fun bindBookToViews() {
        name.setText(book!!.name)
        // Puts the cursor after the existing name.
        name.setSelection(name.length())
        memo.setText(book!!.memo)
        cover.setImageDrawable(DrawableUtils.loadDrawableByName(book!!.cover))
    }

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle(if (editing) "修改账本" else "添加账本")
        ToolbarHelper.setSubTitle("保存")
        // The toolbar subtitle is a second save trigger, alongside the save view handled in
        // onClick.
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                saveBook()
            }

        })

        // Passes 7 as the limit for the name field and 15 for the memo field.
        ColorUtils.setMaxLength(name, 7)
        ColorUtils.setMaxLength(memo, 15)
        name.requestFocus()
        findViewById<View>(R.id.camera).setOnClickListener(this)
        findViewById<View>(R.id.save).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.camera -> {
                showCoverDialog()
            }
            R.id.save -> saveBook()
        }
    }

    private fun showCoverDialog() {
        if (coverDialog == null) {
            coverDialog = CoverSelectDialog(book!!.cover)
            coverDialog!!.setAnimated(true)
            coverDialog!!.setListener(object : CoverSelectDialog.OnCoverSelectListener {
                override fun onCoverSelected(coverName: String) {
                    cover.setImageDrawable(DrawableUtils.loadDrawableByName(coverName))
                    // Each selection overwrites book.cover, so the next save stores the last cover
                    // picked.
                    book!!.cover = coverName
                }
            })
        }

        if (coverDialog != null) {
            coverDialog!!.show(supportFragmentManager, "CoverSelDialog")
        }
    }

    companion object {
        const val PARAM_BOOK = "PARAM_BOOK"
        const val PARAM_OP_TYPE = "PARAM_OP_TYPE"
        private const val OP_TYPE_EDIT = 1
        private const val OP_TYPE_ADD = 0

        //准备添加账本的Intent
        fun createAddIntent(): Intent {
            // The add Intent carries no book; onCreate creates one through initNewBook.
            return Intent(BkApp.requireAppContext, BookActivity::class.java).apply {
                putExtra(PARAM_OP_TYPE, OP_TYPE_ADD)
            }
        }

        //准备修改账本的intent
        fun createEditIntent(book: Book): Intent {
            // The edit Intent must carry the book, because edit mode reads it instead of creating
            // a new one.
            return Intent(BkApp.requireAppContext, BookActivity::class.java).apply {
                putExtra(PARAM_BOOK, book)
                putExtra(PARAM_OP_TYPE, OP_TYPE_EDIT)
            }
        }
    }
}
