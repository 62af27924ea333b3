/*
 * Handles ACTION_CHECK_DEF_ACCOUNT by looking up account "1" for the current group in the local
 * database. If that account is absent, it asks the server to generate the default accounts, then
 * inserts them on success or toasts the server's desc on failure. A null intent or any other
 * action does nothing.
 */
package com.belnerel.bk

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.net.ApiResult
import io.reactivex.functions.Consumer

class BkService(name: String = "BkService") : IntentService(name) {

    @SuppressLint("CheckResult")
    private fun ensureDefAccount() {
        // 如果本地缺少默认账户就请求生成
        downloadDefAccountIfAbsent("1")
    }

    /**
     * No scheduler is applied here, so the request starts from the service's worker thread.
     */
    private fun downloadDefAccountIfAbsent(accountId: String) {
        val localAccount = BkDb.instance.accountDao().getAccountById(BkApp.currGroupId, accountId)

        if (null == localAccount) {
            BkApp.requireApiService
                    .generateDefAccount(BkApp.currGroupId, BkApp.currUserId)
                    .subscribe(DefAccountSaver, DefAccountErrorLogger)
        }
    }

    private object DefAccountSaver : Consumer<ApiResult<List<Account>>> {
        override fun accept(result: ApiResult<List<Account>>) {
            // The accounts are inserted only when the result is ok and data is non-null; run hands
            // the whole list to insert.
            if (result.isResultOk()) {
                result
                        .data
                        ?.run(BkDb.instance.accountDao()::insert)
            } else {
                ToastUtils.showShort(result.desc)
            }
        }
    }

    private object DefAccountErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LogUtils.e("checkAndGenerateDefAccount failed->", throwable)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        when(intent?.action) {
            "ACTION_CHECK_DEF_ACCOUNT" -> {
                // 补齐默认账户
                ensureDefAccount()
            }
            else -> {

            }
        }
    }
}
