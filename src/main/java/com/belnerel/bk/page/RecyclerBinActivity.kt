/*
 * A recycle-bin screen that lists records deleted within a retention window of 15 days for VIP
 * users and 3 for others, and lets the user restore or permanently delete them. loadData builds
 * the list by reading bin rows from the local DAO, dropping rows that are too old, and resolving
 * each row to the record it refers to before handing the list to the adapter. Selection mode is a
 * flag held by the adapter: a SelectModeEvent shows or hides the top and bottom action sheets, and
 * back or cancel clears it. Delete and restore call the remote API first, write the result into
 * the local DAO, then reload the list with the current type filter.
 */
package com.belnerel.bk.page

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.torrizo.bk.R
import com.belnerel.bk.adapter.RecycleBinListAdapter
import com.belnerel.bk.bean.db.RecycleListData
import com.belnerel.bk.bean.net.RestoreBookResult
import com.belnerel.bk.bean.net.RestoreBookSetResult
import com.belnerel.bk.bean.net.RestoreProjectResult
import com.belnerel.bk.bus.SelectModeEvent
import com.belnerel.bk.bus.TransferEvent
import com.belnerel.bk.bus.BudgetChangedEvent
import com.belnerel.bk.bus.CategoryChangedEvent
import com.belnerel.bk.bus.DataRefreshEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.dialog.RecycleTypeSelDialog
import com.belnerel.bk.page.vip.VipActivity
import com.belnerel.bk.util.ColorUtils
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.DividerItemDecoration
import com.belnerel.bk.view.TopSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.Date

class RecyclerBinActivity : BaseActivity(), View.OnClickListener {

    private var topSheetBehavior: TopSheetBehavior<FrameLayout>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    private lateinit var adapter: RecycleBinListAdapter

    /**
     * Type filter that loadData uses again after every delete or restore; -1 means all types,
     * which is also what onCreate loads first.
     */
    private var selectedType = -1
    private var typeSelDialog: RecycleTypeSelDialog? = null

    /**
     * While the adapter is in selection mode (1), back leaves that mode and hides the sheets
     * instead of finishing the activity.
     */
    override fun onBackPressed() {
        if (adapter.mode == 1) {
            collapseSheets()
            adapter.switchMode(0)
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_sel -> {
                adapter.switchMode(0)
                collapseSheets()
            }
            R.id.all_sel -> adapter.selectAll()
            R.id.reduction_layout -> { //恢复
                restoreSelected(adapter.selectedIds)
            }
            R.id.delete_layout -> { //删除
                // The set is copied into a list because deleteRecords also takes the id list
                // produced by deleteAllRecycleBin.
                deleteRecords(adapter.selectedIds.toList())
            }
            R.id.filter -> showTypeDialog()
            R.id.vip_prolong -> openVip()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycle_bin)
        initViews()
        loadData(-1)
        observeBusEvents()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        setupToolbar(findViewById<RelativeLayout>(R.id.toolbar))
        ToolbarHelper.setTitle("回收站")
        ToolbarHelper.setSubTitle("清空")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                // When the user is a visitor, the unsupported-visitor message is shown
                // instead of the clear-all dialog.
                if (BkApp.currUser.userIsVisitor()) {
                    ColorUtils.showUnsupportVisitorMessage(this@RecyclerBinActivity)
                } else {
                    showDeleteAllDialog()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycle_bin_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_bin_list).addItemDecoration(
            DividerItemDecoration()
        )
        adapter = RecycleBinListAdapter(R.layout.view_recycle_bin_list_item)
        adapter.setEmptyView(
            R.layout.view_list_empty_recycle_bin,
            findViewById<RecyclerView>(R.id.recycle_bin_list)
        )
        // The empty view has its own VIP button, so it needs the listener as well as the one wired
        // below; both open VipActivity.
        adapter.getEmptyView().findViewById<View>(R.id.vip_prolong).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recycle_bin_list).adapter = adapter
        adapter.setListener(object : RecycleBinListAdapter.OnRecycleActionListener {
            override fun onRestore(rbId: String) {
                restoreSelected(setOf(rbId))
            }

            override fun onDelete(rbId: String) {
                deleteRecords(listOf(rbId))
            }
        })

        // The behaviors are put on the layout params before calling from();
        // BottomSheetBehavior.from throws if the view's params carry no BottomSheetBehavior. Both
        // sheets start hidden and only show in selection mode.
        val topSheetLayout = findViewById<FrameLayout>(R.id.top_sheet_layout)
        val topLp = topSheetLayout.layoutParams as CoordinatorLayout.LayoutParams
        topLp.behavior = TopSheetBehavior<View>()
        topSheetBehavior = TopSheetBehavior.from(topSheetLayout)
        topSheetBehavior?.setHideable(true)
        topSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)

        val bottomSheetLayout = findViewById<ConstraintLayout>(R.id.bottom_sheet_layout)
        val bottomLp = bottomSheetLayout.layoutParams as CoordinatorLayout.LayoutParams
        bottomLp.behavior = BottomSheetBehavior<View>()
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout)
        bottomSheetBehavior?.setHideable(true)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)

        findViewById<View>(R.id.cancel_sel).setOnClickListener(this)
        findViewById<View>(R.id.all_sel).setOnClickListener(this)
        findViewById<View>(R.id.reduction_layout).setOnClickListener(this)
        findViewById<View>(R.id.delete_layout).setOnClickListener(this)
        findViewById<View>(R.id.filter).setOnClickListener(this)
        findViewById<View>(R.id.vip_prolong).setOnClickListener(this)

        // The 15 and 3 day texts here must match keepDays in RecentRecycleBinFilter, which decides
        // what the list actually shows.
        if (BkApp.currUser.isUserVip) {
            findViewById<TextView>(R.id.vip_hint).text = "15天后回收站自动删除记录"
            findViewById<View>(R.id.vip_prolong).visibility = View.GONE
            adapter.getEmptyView().findViewById<TextView>(R.id.empty_text).text = "15天后回收站自动删除记录"
            adapter.getEmptyView().findViewById<View>(R.id.vip_prolong).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.vip_hint).text = "3天后回收站自动删除记录"
            findViewById<View>(R.id.vip_prolong).visibility = View.VISIBLE
            adapter.getEmptyView().findViewById<TextView>(R.id.empty_text).text = "3天后回收站自动删除记录"
            adapter.getEmptyView().findViewById<View>(R.id.vip_prolong).visibility = View.VISIBLE
        }
    }

    private fun observeBusEvents() {
        BkApp.requireEventBus.observeEvents().`as`(bindLifecycle()).subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                when (t) {
                    is SelectModeEvent -> if (t.getMode() == 0) collapseSheets() else expandSheets()
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun loadData(projectId: Int) {
        // One date is taken per load, so every row in this pass is aged against the same moment.
        val now = DateUtils.getTodayDate()
        (
            if (projectId == -1)
                BkDb.instance.recycleBinDao().getRecycleBinData(BkApp.currGroupId)
                    .toFlowable()
                    .flatMap(
                        Function<List<RecycleBin>, Flowable<RecycleBin>> {
                            // Splits the list into single rows so each one can be filtered by age
                            // and resolved on its own, then collected again by toList.
                            Flowable.fromIterable(it);
                        }
                    )
                    .filter(RecentRecycleBinFilter(now))
                    .flatMap(RecycleBinToListData)
                    .toList()
            else
                BkDb.instance.recycleBinDao().getRecycleBinTypeData(BkApp.currGroupId, projectId).toFlowable()
                    .flatMap { Flowable.fromIterable(it); }
                    .filter(RecentRecycleBinFilter(now))
                    .flatMap(RecycleBinToListData)
                    .toList()
        ).workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(
            {
                // An empty result shows the adapter's empty view, and the hint bar is hidden
                // because the empty view has its own copy of it.
                adapter.setNewData(it)
                findViewById<View>(R.id.vip_prolong_layout).visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            },
            { e ->
                showToast("读取失败")
                // A date that fails to parse in RecentRecycleBinFilter, or a failed DAO read, also
                // ends up here, and the list is left as it was.
                LogUtils.e("loadData failed->", e)
            }
        )
    }

    /**
     * Each sheet is set only if it is not already in the target state, so repeated mode events do
     * not restart the animation.
     */
    private fun expandSheets() {
        if (topSheetBehavior?.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            topSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        if (bottomSheetBehavior?.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun collapseSheets() {
        if (topSheetBehavior?.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            topSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
        if (bottomSheetBehavior?.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    private fun showDeleteAllDialog() {
        AlertDialog.Builder(this).apply {
            setTitle("温馨提示")
            setMessage("确定删除全部记录吗?")
            setPositiveButton("删除") { dialog, which ->
                dialog.dismiss()
                // Permanent deletion of the whole bin goes through the same deleteRecords path as
                // a single delete.
                deleteAllRecycleBin()
            }
            setNegativeButton("取消", null)
        }.show()
    }

    @SuppressLint("CheckResult")
    private fun deleteAllRecycleBin() {
        (
            BkDb.instance.recycleBinDao().getAllRecycleBin(BkApp.currGroupId)
        ).workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(
            { list ->
                when {
                    // The bin is empty, so nothing is sent to the server.
                    list.isEmpty() -> showToast("没有数据可恢复")
                    else -> deleteRecords(list)
                }
            },
            { e ->
                showToast("读取数据失败")
                LogUtils.e("getAllRecycleBin failed->", e)
            }
        )
    }

    @SuppressLint("CheckResult")
    private fun deleteRecords(rbIds: List<String>) {
        // The selection sheet can call this with nothing selected; stop here before any DAO or API
        // call.
        if (rbIds.isEmpty()) {
            showToast("至少选择一条数据")
            return
        }
        (
            BkDb.instance.recycleBinDao().getRecycleBinById(rbIds)
                .map {
                    var res = OptionalValue.empty<Any>()
                    // A synchronous API call inside map, so this chain must stay off the main
                    // thread; workerThreadChangeSingle is applied before subscribe.
                    val deleteRes = BkApp.requireApiService.deleteRecycleList(it).blockingGet()
                    if (deleteRes.isResultOk()) {
                        val data = deleteRes.data
                        if (data != null) {
                            BkDb.instance.recycleBinDao().update(data)
                            res = OptionalValue.of(Any())
                        }
                    } else {
                        // A server-side refusal is not an error: the stream still emits an empty
                        // value, so only this toast is shown and the list is not reloaded.
                        showToast(deleteRes.desc)
                    }
                    res
                }
        ).workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(
            {
                if (it.isPresent()) {
                    showToast("删除成功")
                    // Reloads with the filter the user last chose, so the view keeps its type
                    // after the delete.
                    loadData(selectedType)
                    adapter.switchMode(0)
                }
            },
            { e ->
                showToast("删除失败")
                LogUtils.e("deleteRecycleBinData failed->", e)
            }
        )
    }

    /**
     * Restore is limited to exactly one record. Its type is looked up from the adapter's current
     * rows, since each type goes to a different endpoint.
     */
    private fun restoreSelected(selectedIds: Set<String>) {
        if (BkApp.currUser.userIsVisitor()) {
            ColorUtils.showUnsupportVisitorMessage(this@RecyclerBinActivity)
            return
        }
        if (selectedIds.isEmpty()) {
            showToast("请选择要恢复的数据")
            return
        } else if (selectedIds.size > 1) {
            showToast("一次只能恢复一条数据哦")
            return
        }
        // Reaching here means the set has exactly one element.
        val rbId = selectedIds.iterator().next()
        var type = -1
        for (data in adapter.getData()) {
            if (rbId == data.recycleBinId) {
                type = data.type
                break
            }
        }
        // The id is not among the rows now shown, for example because a reload replaced the list.
        if (type == -1) {
            showToast("恢复数据类别错误")
            return
        }

        // only the four known recycle bin types can be restored
        if (type in 0..3) {
            restoreRecord(rbId, type)
        }
    }

    @SuppressLint("CheckResult")
    private fun restoreRecord(rbId: String, type: Int) {
        if (BkApp.currUser.userIsVisitor()) {
            ColorUtils.showUnsupportVisitorMessage(this@RecyclerBinActivity)
            return
        }
        if (NetworkUtils.isConnected()) {
            when (type) {
                0 -> {
                    (
                        BkApp.requireApiService.restoreTrade(rbId).flatMap { apiResult ->
                            var result = OptionalValue.empty<Any>()
                            // An OK answer counts as success even when data is null; in that case
                            // nothing is written locally.
                            if (apiResult.isResultOk()) {
                                val restoreData = apiResult.data
                                if (restoreData != null) {
                                    BkDb.instance.recycleBinDao().restoreTrade(restoreData)
                                }
                                result = OptionalValue.of(Any())
                            } else {
                                showToast(apiResult.desc)
                            }
                            Single.just(result)
                        }
                    )
                }
                1 -> {
                    (
                        Single.create<OptionalValue<Any>> { e ->
                            val response = BkApp.requireApiService.restoreBook(rbId).execute()
                            // For a non-2xx HTTP status only the numeric code is shown, and the
                            // empty value stops the reload below.
                            if (response.isSuccessful) {
                                val jsonFile = ColorUtils.saveToFile(
                                    response.body()!!.bytes(),
                                    "restoreBook"
                                )
                                val restoreData = BkApp.requireBkJackson
                                    .readValue(
                                        jsonFile,
                                        RestoreBookResult::class.java
                                    )
                                BkDb.instance.recycleBinDao().restoreBook(restoreData)
                                e.onSuccess(OptionalValue.of(Any()))
                            } else {
                                showToast(response.code().toString())
                                e.onSuccess(OptionalValue.empty<Any>())
                            }
                        }
                    )
                }
                2 -> {
                    (
                        Single.create<OptionalValue<Any>> { e ->
                            val response =
                                BkApp.requireApiService.restoreBookSet(rbId).execute()
                            if (response.isSuccessful) {
                                val jsonFile = ColorUtils.saveToFile(
                                    response.body()!!.bytes(),
                                    "restoreBookSet"
                                )
                                val restoreData = BkApp.requireBkJackson
                                    .readValue(
                                        jsonFile,
                                        RestoreBookSetResult::class.java
                                    )
                                BkDb.instance.recycleBinDao().restoreBookSet(
                                    restoreData
                                )
                                e.onSuccess(OptionalValue.of(Any()))
                            } else {
                                showToast(response.code().toString())
                                e.onSuccess(OptionalValue.empty<Any>())
                            }
                        }
                    )
                }
                3 -> {
                    (
                        Single.create<OptionalValue<Any>> { e ->
                            val response =
                                BkApp.requireApiService.restoreProject(rbId).execute()
                            if (response.isSuccessful) {
                                val jsonFile = ColorUtils.saveToFile(
                                    response.body()!!.bytes(),
                                    "restoreProject"
                                )
                                val restoreData = BkApp.requireBkJackson.readValue(
                                    jsonFile,
                                    RestoreProjectResult::class.java
                                )
                                BkDb.instance.recycleBinDao().restoreProject(
                                    restoreData
                                )
                                e.onSuccess(OptionalValue.of(Any()))
                            } else {
                                showToast(response.code().toString())
                                e.onSuccess(OptionalValue.empty<Any>())
                            }
                        }
                    )
                }
                else -> throw RuntimeException("unSupport recycleBinType")
            }.workerThreadChangeSingle().`as`(bindLifecycle())
                .subscribe(
                    {
                        if (it.isPresent()) {
                            showToast("恢复成功")
                            loadData(selectedType)
                            adapter.switchMode(0)
                            // Each type posts its own event so other screens that show that kind
                            // of data can refresh; the order is 0 trades, 1 books, 2 book sets, 3
                            // projects, matching the endpoints above.
                            when (type) {
                                0 -> BkApp.requireEventBus.post(DataRefreshEvent())
                                1 -> BkApp.requireEventBus.post(TransferEvent())
                                2 -> BkApp.requireEventBus.post(BudgetChangedEvent())
                                3 -> BkApp.requireEventBus.post(CategoryChangedEvent())
                            }
                        }
                    },
                    { e ->
                        showToast("恢复失败")
                        LogUtils.e("restore failed->", e)
                    }
                )
        } else {
            // The network is checked before any request is built, so offline taps make no DAO or
            // API call.
            showToast("请检查网络连接")
        }
    }

    private fun showTypeDialog() {
        // The dialog is built once with no type preselected. On later opens it is synced to the
        // last chosen type through selectTypeId, because its arguments still hold the first value.
        if (typeSelDialog == null) {
            typeSelDialog = RecycleTypeSelDialog()
            val b = Bundle()
            b.putInt("SEL_TYPE_ID", -1)
            typeSelDialog?.arguments = b
            typeSelDialog?.setListener(object : RecycleTypeSelDialog.OnTypeSelectListener {
                override fun onTypeSelected(type: Int) {
                    // Kept so that reloads after delete or restore use the same filter.
                    selectedType = type
                    loadData(type)
                }
            })
        } else {
            typeSelDialog?.selectTypeId(selectedType)
        }
        typeSelDialog?.show(supportFragmentManager, "ProjectSelDialog")
    }

    private fun openVip() = startActivity(Intent(this@RecyclerBinActivity, VipActivity::class.java))

    /**
     * Keeps a row while the day gap between now and its updateTime is at most the retention limit,
     * and the limit is inclusive. For a non-VIP user (limit 3), a gap of 3 keeps the row and a gap
     * of 4 drops it. VIP status is read on every test, so it applies to the current user at load
     * time.
     */
    class RecentRecycleBinFilter(private val now: Date) : Predicate<RecycleBin> {
        override fun test(t: RecycleBin): Boolean {
            val keepDays = if (BkApp.currUser.isUserVip) 15 else 3
            // Throws if updateTime does not match the format, which ends the whole load with an
            // error instead of skipping the row.
            val updateTime = DateUtils.timeFormatFormat.parse(t.updateTime)
            return DateUtils.daysBetween(now, updateTime) <= keepDays
        }
    }

    /**
     * A named companion object, so loadData can pass it straight to flatMap as a Function.
     */
    companion object RecycleBinToListData : Function<RecycleBin, Flowable<RecycleListData>> {
        override fun apply(t: RecycleBin): Flowable<RecycleListData> {
            // A blocking DAO read for each row, which fetches the record the bin entry points to.
            // It can be null, and it is passed to RecycleListData unchanged together with the
            // row's id and type.
            val obj: Any? = BkDb.instance.recycleBinDao().getRecycleBinRealData(t).blockingGet()
            return Flowable.just(RecycleListData(t.recycleBinId, obj, t.type))
        }
    }
}
