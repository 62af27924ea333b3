/*
 * Turns the server's delete reply into an optional bill type and deletes the local row only when
 * the reply is OK and carries data.
 */
package com.belnerel.bk.adapter

import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.util.OptionalValue
import com.blankj.utilcode.util.ToastUtils

internal class BillTypeDeleteMapper : io.reactivex.functions.Function<ApiResult<BillType>, OptionalValue<BillType>> {

    companion object {
        @JvmField
        val instance : BillTypeDeleteMapper = BillTypeDeleteMapper()
    }

    override fun apply(result : ApiResult<BillType>) : OptionalValue<BillType> {
        if (result.isResultOk){
            val bt = result.data
            if (bt == null) {
                return OptionalValue.empty<BillType>()
            }
            BkDb.getInstance().billTypeDao().deleteBillType(bt)
            return OptionalValue.of(bt)
        }
        // A failed reply shows its desc as a toast and maps to empty, so the subscriber leaves the
        // list unchanged and no error is raised.
        ToastUtils.showShort(result.desc)
        return OptionalValue.empty<BillType>()
    }
}
