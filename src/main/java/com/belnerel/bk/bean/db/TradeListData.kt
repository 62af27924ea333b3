/*
 * Wraps an optional payload and date as a list row; getItemType returns the constructor's type,
 * which selects the multi-item adapter layout.
 */
package com.belnerel.bk.bean.db

import com.chad.library.adapter.base.entity.MultiItemEntity

class TradeListData<T>(
    val data: T?,
    val date: String?,
    private val type: Int
) : MultiItemEntity {
    companion object {
        const val TYPE_TOP = 0
        const val TYPE_CENTER = 1
        const val TYPE_BOTTOM = 2
    }

    override fun getItemType(): Int {
        return type
    }
}
