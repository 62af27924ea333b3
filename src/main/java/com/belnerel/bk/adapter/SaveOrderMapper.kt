package com.belnerel.bk.adapter

import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.net.ApiResult
import com.blankj.utilcode.util.ToastUtils

internal class SaveOrderMapper : io.reactivex.functions.Function<ApiResult<List<Book>>, Unit> {

    companion object {
        val instance: SaveOrderMapper = SaveOrderMapper()
    }

    /**
     * The returned list is saved locally only on an OK result; otherwise the error goes to the
     * error consumer.
     */
    override fun apply(result: ApiResult<List<Book>>) {
        if (result.isResultOk()) {
            BkDb.getInstance().bookDao().saveOrder(result.data)
        } else {
            ToastUtils.showShort(result.desc)
            throw IllegalStateException(result.desc)
        }
    }
}
