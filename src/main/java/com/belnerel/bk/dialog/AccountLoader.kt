/*
 * Supplies the current group's account list as one Single value, reading the local database first
 * and going to the server only when the DAO returns null. From the server it asks for default
 * accounts to be generated, saves them locally and emits them. Each branch shown ends in
 * onSuccess, with an empty OptionalValue meaning there is nothing to show. The network call uses
 * blockingGet, so subscribe blocks its calling thread until the server answers.
 */
package com.belnerel.bk.dialog

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.util.OptionalValue
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal object AccountLoader : SingleOnSubscribe<OptionalValue<List<Account>>> {
    override fun subscribe(emitter: SingleEmitter<OptionalValue<List<Account>>>) {
        val lst = BkDb.getInstance().accountDao().getAllAccount(BkApp.currGroupId)
        // Only null triggers the remote fetch; an empty list from the DAO is emitted as it is.
        if (lst == null) {
            // 从网络拉取
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络连接")
                emitter.onSuccess(OptionalValue.empty())
                return
            }

            val result = BkApp.requireApiService
                    .generateDefAccount(BkApp.currGroupId, BkApp.currUserId)
                    .blockingGet()
            if (result.isResultOk()) {
                // A successful response with null data still counts as no accounts and emits
                // empty.
                result.data?.let {
                    BkDb.getInstance().accountDao().insert(it)
                    emitter.onSuccess(OptionalValue.of(result.data))
                } ?: emitter.onSuccess(OptionalValue.empty())
            } else {
                emitter.onSuccess(OptionalValue.empty())
            }
        } else {
            emitter.onSuccess(OptionalValue.of(lst))
        }
    }
}
