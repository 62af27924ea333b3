/*
 * Binds account rows for a draggable list: setAccountItems hands the whole list to setNewData, and
 * convert fills each row's icon, name, memo and formatted money.
 */
package com.belnerel.bk.adapter

import android.view.View
import com.belnerel.bk.bean.db.AccountItem
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.view.BkImageView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class AccountListAdapter(layoutResId : Int) : BaseItemDraggableAdapter<AccountItem, BaseViewHolder>(layoutResId, null) {

    fun setAccountItems(accountItems : List<AccountItem>) {
        setNewData(accountItems)
    }

    override fun convert(helper : BaseViewHolder, item : AccountItem) {
        helper.getView<BkImageView>(R.id.icon).setImageName(item.accountTypeIcon)
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.memo, item.memo)
        helper.setText(R.id.money, MoneyFormatter.formatMoney(item.accountMoney))

        // Money is set visible on every bind, so a reused row view always shows it.
        helper.getView<View>(R.id.money).visibility = View.VISIBLE
        // A null memo makes the null-checked call yield null and an empty memo yields true; both
        // differ from false, so the memo is hidden, and only non-empty text shows it.
        helper.getView<View>(R.id.memo).visibility = if (item.memo?.isEmpty() != false) View.GONE else View.VISIBLE
    }
}
