/*
 * Shows a multi-select list of accounts, with one select-all header row above one row per account.
 * setAccounts rebuilds the rows and allAccounts, while setSelectedAccounts and row taps change the
 * selection. Every change calls notifyDataSetChanged, so convert redraws each check icon from the
 * selection. getSelectedItems returns the live selection list itself, so later taps also change
 * what a caller holds.
 */
package com.belnerel.bk.adapter

import android.widget.ImageView
import com.belnerel.bk.db.table.Account
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

/**
 * 保存所有账户、选中账户的集合
 */
class AccountSelListAdapter : BaseMultiItemQuickAdapter<AccountSelItem, BaseViewHolder>(null) {

    /**
     * Accounts from the last setAccounts call; the header compares the selection against this
     * list.
     */
    private val allAccounts: ArrayList<Account> = ArrayList()
    /**
     * Current selection, tested with contains and containsAll, so matching depends on Account
     * equality.
     */
    private val selectedAccounts: ArrayList<Account> = ArrayList()

    init {
        addItemType(ItemType.ITEM_HEAD.itemType, R.layout.view_pop_sel_account_list_head)
        addItemType(ItemType.ITEM_DATA.itemType, R.layout.view_pop_sel_account_list_item)
    }

    /**
     * A null list is ignored and leaves the rows and allAccounts as they were. For three accounts,
     * the new list holds four rows: the header at index 0, then the accounts in order.
     */
    fun setAccounts(list : List<Account>?) {
        if (null == list) {
            return
        }
        allAccounts.clear()
        allAccounts.addAll(list)

        val newData = ArrayList<AccountSelItem>(list.size + 1)
        newData.add(AccountSelItem(null, ItemType.ITEM_HEAD))
        for (account in list) {
            newData.add(AccountSelItem(account, ItemType.ITEM_DATA))
        }
        setNewData(newData)
    }

    fun getSelectedItems(): ArrayList<Account> {
        return selectedAccounts
    }

    fun setSelectedAccounts(accounts: List<Account>) {
        selectedAccounts.clear()
        selectedAccounts.addAll(accounts)
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AccountSelItem) {
        when(item.type) {
            ItemType.ITEM_HEAD -> bindHeader(holder)
            ItemType.ITEM_DATA -> bindDataItem(holder, item)
            else -> {}
        }
    }

    private fun bindHeader(holder: BaseViewHolder) {
        val isAllSelected: Boolean
        // All selected when every listed account is in the selection, and with no accounts the
        // header shows as selected.
        if (selectedAccounts.containsAll(allAccounts)) {
            isAllSelected = true
        } else {
            isAllSelected = false
        }
        val icSelV = holder.getView<ImageView>(R.id.ic_sel)
        if (isAllSelected) {
            icSelV.setImageResource(R.drawable.ic_mutil_sel_yes)
        } else {
            icSelV.setImageResource(R.drawable.ic_mutil_sel_not)
        }

        holder.itemView.setOnClickListener {
            // The tap acts on the state captured at bind time; each branch calls
            // notifyDataSetChanged, which rebinds every row with fresh values.
            if (isAllSelected) {
                selectedAccounts.clear()
                notifyDataSetChanged()
            } else {
                selectedAccounts.clear()
                selectedAccounts.addAll(allAccounts)
                notifyDataSetChanged()
            }
        }
    }

    private fun bindDataItem(holder: BaseViewHolder, item: AccountSelItem) {
        val account = item.account
        holder.setText(R.id.name, account?.name)
        // Rows built by setAccounts reach this method only for ITEM_DATA, and those rows always
        // carry an account.
        val isSelected = selectedAccounts.contains(item.account)

        val icSelV = holder.getView<ImageView>(R.id.ic_sel)
        if (isSelected) {
            icSelV.setImageResource(R.drawable.ic_mutil_sel_yes)
        } else {
            icSelV.setImageResource(R.drawable.ic_mutil_sel_not)
        }

        holder.itemView.setOnClickListener {
            if (isSelected) {
                // A tap removes a selected row's account or appends an unselected one, so the
                // selection order follows the tap order.
                selectedAccounts.remove(item.account)
                notifyDataSetChanged()
            } else {
                selectedAccounts.add(item.account!!)
                notifyDataSetChanged()
            }
        }
    }
}
