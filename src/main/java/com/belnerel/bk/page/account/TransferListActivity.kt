/*
 * Shows the transfer records of the current group as a clickable list. The transfer DAO reads the
 * transfers, and each one is paired with the names of its outgoing and incoming accounts. The
 * resulting items replace the adapter's contents. The list reloads whenever a BookChangedEvent3
 * arrives on the app event bus, and tapping a row opens TransferDetailActivity for that item.
 */
package com.belnerel.bk.page.account

import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TransferListAdapter
import com.belnerel.bk.bean.db.TransferItem
import com.belnerel.bk.bus.BookChangedEvent3
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_transfer_list.*

class TransferListActivity : BaseActivity() {
    private var adapter: TransferListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_list)

        // The views are set up first so that the adapter exists when the loaded data is delivered;
        // otherwise the safe call on setNewData would drop the data.
        initViews()
        loadData()
        subscribeBusEvents()
    }

    private fun subscribeBusEvents() {
        BkApp.requireEventBus.observeEvents().`as`(bindLifecycle()).subscribe { ev ->
            when (ev) {
                is BookChangedEvent3 -> loadData()
            }
        }
    }

    private fun initViews() {
        setupToolbar(toolbar)
        // Adds top padding equal to the status bar height, so the toolbar content sits below the
        // status bar.
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        ToolbarHelper.setTitle("转账记录")

        adapter = TransferListAdapter(R.layout.view_transfer_list_item)
        adapter?.setEmptyView(R.layout.view_list_empty, transfer_list)
        transfer_list.adapter = adapter
        transfer_list.setHasFixedSize(true)
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItem(position)?.also {
                startActivity(TransferDetailActivity.createIntent(it))
            }
        }
    }

    private fun loadData() {
        BkDb.getInstance().transferDao().also { dao ->
            dao.getAllTransfer(BkApp.currGroupId)
                    .map { list ->
                        ArrayList<TransferItem>(list.size).also { results ->
                            list.forEach { transfer ->
                                dao.getTransferAccountName(BkApp.currGroupId, transfer.accountOutId, transfer.accountInId).also {
                                    // Only the first two returned names are used. A result with
                                    // fewer entries throws here and ends in the error branch with
                                    // the toast.
                                    results.add(TransferItem(transfer, it[0], it[1]))
                                }
                            }
                        }
                    }.workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe({ data ->
                        adapter?.setNewData(data)
                    }, { e ->
                        showToast("读取数据失败")
                        LogUtils.e("loadData failed->", e)
                    })
        }
    }
}
