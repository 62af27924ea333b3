/*
 * In edit mode the account is loaded asynchronously from the local database. In add mode a new one
 * is built with two fresh ids and the first type from the raw list. Choosing a type or a bill day
 * writes straight into account, while name and memo are copied from the fields only on save.
 * Saving writes only locally for visitors and otherwise goes through the server and then the local
 * database; deleting always goes through the server. Each success posts AccountEvent and finishes.
 */
package com.belnerel.bk.page.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.AccountEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.dialog.DayPickerDialog
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.fasterxml.jackson.core.type.TypeReference
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_account.*

/**
 * Adds an account, or edits and deletes the one whose id the intent carries. The account types
 * are those of the default accounts (res/raw/account_def); a credit account (type 1) has a bill
 * day.
 */
class AccountActivity : BaseActivity(), View.OnClickListener {

    // Set by the database load in edit mode or directly in onCreate in add mode; type fields and
    // bill day are written into it as soon as they are chosen.
    private lateinit var account: Account
    // True exactly when the intent carries an account id; it selects the title, the server call
    // and the toast texts.
    private var isModify = false
    // Created on first use and then reused, so it keeps a single listener.
    private var dayPickerDialog: DayPickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)

        // createIntent stores null when called without an id; that reads back as null here and
        // selects add mode.
        val accountId = intent.getStringExtra("PARAM_ACCOUNT_ID")
        isModify = accountId != null
        setupToolbar(toolbar)
        ToolbarHelper.setTitle(if (isModify) "编辑账户" else "添加账户")
        MoneyFormatter.addCharacterLimit(name, 10)
        MoneyFormatter.addCharacterLimit(memo, 15)
        type_layout.setOnClickListener(this)
        bill_day_layout.setOnClickListener(this)
        save.setOnClickListener(this)
        delete.setOnClickListener(this)

        if (isModify) {
            BkDb.getInstance().accountDao()
                    .queryForAccountId(BkApp.currGroupId, accountId!!)
                    .workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe({
                        account = it
                        name.setText(it.name)
                        name.setSelection(name.length())
                        memo.setText(it.memo)
                        delete.visibility = View.VISIBLE
                        // Uses showAccountType rather than setAccountType, so the stored type
                        // fields and bill day stay as loaded.
                        showAccountType()
                    }, {
                        showToast("读取失败")
                        LogUtils.e("queryForAccountId failed->", it)
                    })
        } else {
            // id and accountId each get their own generated value.
            account = Account(id = UuidGenerator.generateId(), accountId = UuidGenerator.generateId(),
                    userId = BkApp.currUserId, groupId = BkApp.currGroupId)
            // The raw list must hold at least one entry; its first entry is the default type.
            setAccountType(readAccountTypes()[0])
        }
    }

    // Parses the raw JSON with the app's Jackson mapper on every call, so the list is read afresh
    // each time the dialog opens.
    private fun readAccountTypes(): List<Account> {
        return BkApp.requireBkJackson.readValue(resources.openRawResource(R.raw.account_def),
                object : TypeReference<List<Account>>() {})
    }

    // Copies all five type fields from the template, so changing the type also resets the bill day
    // to the template's value.
    private fun setAccountType(type: Account) {
        account.accountTypeId = type.accountTypeId
        account.accountTypeIcon = type.accountTypeIcon
        account.accountTypeName = type.accountTypeName
        account.type = type.type
        account.billDay = type.billDay
        showAccountType()
    }

    private fun showAccountType() {
        type_icon.setImageName(account.accountTypeIcon)
        type_name.text = account.accountTypeName
        // Only type 1 shows the bill day row. The text is set either way, so it is already current
        // when the row appears.
        bill_day_layout.visibility = if (account.type == 1) View.VISIBLE else View.GONE
        bill_day.text = "每月${account.billDay}日"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.type_layout -> showTypeDialog()
            R.id.bill_day_layout -> showDayPicker()
            R.id.save -> validateAndSave()
            R.id.delete -> DeleteWarnDialog(this).setConfirmAction(listener = View.OnClickListener { deleteAccount() }).show()
        }
    }

    private fun showTypeDialog() {
        // Items are listed in parsed order, so the tapped index maps straight back into types.
        val types = readAccountTypes()
        AlertDialog.Builder(this)
                .setItems(types.map { it.accountTypeName }.toTypedArray()) { _, which -> setAccountType(types[which]) }
                .show()
    }

    private fun showDayPicker() {
        if (dayPickerDialog == null) {
            dayPickerDialog = DayPickerDialog()
            dayPickerDialog?.setListener(object : DayPickerDialog.OnDaySelectListener {
                // Writes the picked day into account and refreshes the row; the day reaches
                // storage only on save.
                override fun onDaySelected(day: Int) {
                    account.billDay = day
                    showAccountType()
                }
            })
        }
        // Preselects the account's current bill day each time the picker opens.
        dayPickerDialog?.setSelectedDay(account.billDay)
        dayPickerDialog?.show(supportFragmentManager, "DayPickerDialog")
    }

    private fun validateAndSave() {
        // Only the name is trimmed, and it must not be empty; the memo is stored as typed.
        val accountName = name.text.toString().trim()
        if (accountName.isEmpty()) {
            showToast("请输入账户名称")
            return
        }
        account.name = accountName
        account.memo = memo.text.toString()

        // Visitors add only to the local database, where a same-name account answers -1.
        if (BkApp.currUser.userIsVisitor()) {
            BkDb.getInstance().accountDao().addVisitorUserAccount(account)
                    .workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe({
                        if (it == -1) {
                            showToast("已存在同名账户")
                        } else {
                            onAccountChanged("添加成功")
                        }
                    }, {
                        showToast("添加失败")
                        LogUtils.e("addVisitorUserAccount failed->", it)
                    })
            return
        }
        // The network check and the progress dialog apply only to signed-in users; the visitor
        // path above uses neither.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        showDialog("数据存储中，请稍后...")
        val single = if (isModify) BkApp.requireApiService.modifyAccount(account) else BkApp.requireApiService.addAccount(account)
        // The server refuses a second account of the same name in the group; only an accepted
        // account is stored locally.
        single.map {
            // There are four outcomes. A failed result shows the server's desc. A same-name flag
            // shows its own message. A missing account ends without a message. Only an accepted
            // account is written locally and passed on. Every empty value leaves the screen open.
            val result = it.data
            if (!it.isResultOk()) {
                showToast(it.desc)
                OptionalValue.empty<Account>()
            } else if (result != null && result.hasSameNameAccount) {
                showToast("已存在同名账户")
                OptionalValue.empty<Account>()
            } else if (result?.account == null) {
                OptionalValue.empty<Account>()
            } else {
                BkDb.getInstance().accountDao().addModifyAccount(result.account, isModify)
                OptionalValue.of(result.account)
            }
        }.workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    dismissProgressDialog()
                    // The progress dialog closes in every case, but the screen finishes only when
                    // an account came back.
                    if (it.isPresent) {
                        onAccountChanged(if (isModify) "修改成功" else "添加成功")
                    }
                }, {
                    dismissProgressDialog()
                    showToast(if (isModify) "修改失败" else "添加失败")
                    LogUtils.e("addModifyAccount failed->", it)
                })
    }

    // Needs a connection. The server's copy of the account replaces the local row through update
    // rather than being deleted locally.
    private fun deleteAccount() {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        showDialog()
        BkApp.requireApiService.deleteAccount(account)
                .map {
                    if (it.isResultOk() && it.data != null) {
                        BkDb.getInstance().accountDao().update(it.data)
                        true
                    } else {
                        showToast(it.desc)
                        false
                    }
                }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    dismissProgressDialog()
                    if (it) {
                        onAccountChanged("删除成功")
                    }
                }, {
                    dismissProgressDialog()
                    showToast("删除失败")
                    LogUtils.e("deleteAccount failed->", it)
                })
    }

    private fun onAccountChanged(toast: String) {
        showToast(toast)
        // AccountEvent makes AccountDetailActivity reload, so an open detail page shows the change
        // once this screen finishes.
        BkApp.requireEventBus.post(AccountEvent())
        finish()
    }

    companion object {
        /**
         * Without an account id the screen adds an account; with one it edits that account.
         */
        fun createIntent(accountId: String? = null): Intent {
            val intent = Intent(BkApp.requireAppContext, AccountActivity::class.java)
            intent.putExtra("PARAM_ACCOUNT_ID", accountId)
            return intent
        }
    }
}
