/*
 * Shows one project's trades and totals and lets the user edit, finish or delete the project.
 * onCreate reads the Project from the intent, builds the views and adapter, loads the totals and
 * the first page of trades from the local database, then listens on the app event bus. Trades are
 * paged by date: each load continues from the last loaded row's date, and a trade change clears
 * the adapter and reloads from the start. Finishing and deleting call the server, update the local
 * database, post BookSetChangedEvent and ProjectListRefreshEvent, and close the screen.
 */
package com.belnerel.bk.page.project

import android.app.Dialog
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.net.ProjectAddModifyResult
import com.belnerel.bk.bean.net.ProjectDeleteResult
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.bus.ProjectListRefreshEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.TakeAccountActivity
import com.belnerel.bk.page.TradeMoreOneTimeDetailActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrizo.bk.R

import io.reactivex.Single
import io.reactivex.functions.Consumer

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_project_detail.*

class ProjectDetailActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Builds the intent that opens this screen; the project goes under PARAM_PROJECT, the key
         * readProjectFromIntent reads, so the two must change together.
         */
        fun createIntent(project: Project): Intent {
            val intent = Intent(BkApp.requireAppContext, ProjectDetailActivity::class.java)
            intent.putExtra("PARAM_PROJECT", project)

            return intent
        }

    }

    // Built on first use by showEditDialog and reused on later calls.
    private var mEditDialog: Dialog? = null

    // Set in initViews; loadData and the event handler rely on it being set first.
    private lateinit var mAdapter: TradeListAdapter

    // Current project; a BookSetChangedEvent replaces it, and finishProject changes its
    // projectState in place.
    private lateinit var mProject: Project

    // The decoration now attached to trade_list, kept so setupItemDecoration can remove it before
    // adding a new one.
    private var mItemDecoration: RecyclerView.ItemDecoration? = null

    private fun readProjectFromIntent(intent: Intent) {
        mProject = intent.getParcelableExtra("PARAM_PROJECT")
    }

    private fun initViews() {
        setToolbarColor(R.color.transparent)
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        setTransparentStatusBar(this)

        back.setOnClickListener {
            onBackPressed()
        }

        project_name.text = mProject.projectName

        // State 0 gets the edit menu and the add-trade button; any other state gets only delete,
        // and add_trader is left untouched.
        if (mProject.projectState == 0) {
            //未终止项目
            sub_title.text = "编辑"
            add_trader.visibility = View.VISIBLE
            add_trader.setOnClickListener(this)

            sub_title.setOnClickListener {
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showVisitorTip(this)
                    return@setOnClickListener
                }

                showEditDialog()
            }
        } else {
            sub_title.text = "删除"

            sub_title.setOnClickListener {
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showVisitorTip(this)
                    return@setOnClickListener
                }

                showDeleteConfirm()
            }
        }

        mAdapter = TradeListAdapter()
        trade_list.adapter = mAdapter
        mAdapter.disableLoadMoreIfNotFullPage(trade_list)
        mAdapter.setEmptyView(R.layout.view_list_empty, trade_list)

        // Rows without TradeItemData are ignored; type 0 opens the one-time detail screen and any
        // other type opens the more-one-time detail screen.
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.getItem(position)
            val tradeItemData = data?.data
            if (tradeItemData != null) {
                if (tradeItemData.type == 0) {
                    startActivity(TradeOneTimeDetailActivity.createProjectIntent(tradeItemData))
                } else {
                    startActivity(TradeMoreOneTimeDetailActivity.createIntent(tradeItemData))
                }
            }
        }
    }


    private fun showEditDialog() {
        // Views and listeners are wired only once; later calls just show the cached dialog.
        if (mEditDialog == null) {
            val dialog = BkUtil.createDialog(this, layoutId = R.layout.dialog_project_edit)
            // The project-selection row and its divider are hidden because the project is already
            // fixed on this screen.
            dialog.findViewById<View>(R.id.select_project).visibility = View.GONE
            dialog.findViewById<View>(R.id.select_project_line).visibility = View.GONE

            dialog.findViewById<View>(R.id.modify_project).setOnClickListener {
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showVisitorLoginTip(this)
                    return@setOnClickListener
                }

                startActivity(ProjectActivity.newEditIntent(mProject))
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.delete_project).setOnClickListener {
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showVisitorLoginTip(this)
                    return@setOnClickListener
                }

                val userExtra = BkApp.currUser.userExtra
                // Deletion is refused when the user's currType is 2 and currProjectId is this
                // project; the finish button applies the same check.
                if (userExtra.currType == 2
                        && userExtra.currProjectId == mProject.projectId
                ) {

                    showToast("项目正在使用中，不可删除")
                    return@setOnClickListener
                }

                showDeleteConfirm()
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.finish_project).setOnClickListener {
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showVisitorLoginTip(this)
                    return@setOnClickListener
                }

                val userExtra = BkApp.currUser.userExtra
                if (userExtra.currType == 2
                        && userExtra.currProjectId == mProject.projectId
                ) {

                    showToast("项目正在使用中，不可终止")
                    return@setOnClickListener
                }

                showFinishConfirm()
                dialog.dismiss()
            }

            mEditDialog = dialog
        }

        mEditDialog?.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_trader -> {
                startActivity(TakeAccountActivity.createProjectIntent(mProject))
            }

        }
    }

    private fun subscribeProjectEvents() {
        // Bound to the activity lifecycle through bindLifecycle. A TradeChangedEvent empties the
        // adapter, so loadTradeList starts again from the default date. A BookSetChangedEvent that
        // carries a project replaces mProject and updates the title; one without a project is
        // ignored.
        BkApp.requireEventBus.observeEvents()
                .`as`(bindLifecycle())
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any) {
                        if (t is TradeChangedEvent) {
                            mAdapter.clearData()
                            loadData()
                        } else if (t is BookSetChangedEvent) {
                            mProject = t.project ?: return
                            refreshProjectName()
                        }
                    }
                })
    }

    private fun loadData() {
        loadTotalMoney()
        loadTradeList()
    }

    private fun loadTotalMoney() {
        val groupId = BkApp.currGroupId
        // The -1 is passed as is, and errors go to TotalMoneyErrorHandler.
        BkDb.instance.tradeDao()
                .getTotalMoneyInProject(groupId, mProject.projectId, mProject.bookSetId,-1)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(object : Consumer<Pair<Double, Double>> {
                    override fun accept(t: Pair<Double, Double>) {
                        // first is income and second is expense: for (500.0, 200.0) the balance
                        // gets 300.0, income 500.0 and expense -200.0 before formatting.
                        total_left_money.text = BkUtil.formatMoney(t.first - t.second)
                        total_in_money.text = BkUtil.formatMoney(t.first)
                        total_out_money.text = BkUtil.formatMoney(-t.second)
                    }
                }, TotalMoneyErrorHandler)

    }

    private fun loadTradeList() {
        // Registered again on every load; the listener calls this method to fetch the next page.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadTradeList()
        }, trade_list)


        val groupId = BkApp.currGroupId
        var startDate: String? = null
        // Paging key: the date of the last loaded row, so the next query continues from there; the
        // !! requires every row to carry data.
        if (mAdapter.data.isNotEmpty()) {
            startDate = mAdapter.data[mAdapter.data.size - 1].data!!.date
        }

        if (startDate == null) {
            // With nothing loaded yet, the start date is today plus one day, formatted by
            // DateUtils.format2.
            val calendar = DateUtils.todayCalendar
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            startDate = DateUtils.format2(calendar.time)
        }

        // Each returned list is split into single items, each item gets its images from the
        // database, and all are collected back into one list; 7 is passed as the query's last
        // argument.
        BkDb.instance.tradeDao()
                .getProjectTradeData(groupId, mProject.projectId, startDate, 7).toFlowable()
                .flatMap(TradeItemFlattener)
                .map(TradeImageLoader)
                .toList()
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(object : Consumer<List<TradeItemData>> {
                    override fun accept(t: List<TradeItemData>) {
                        mAdapter.addGroupedData(t)

                        // Rebuilt after every page so the decoration works on the current data.
                        setupItemDecoration()

                        // An empty page ends load-more; otherwise the adapter is told the page
                        // finished so it can ask for another.
                        if (t.isEmpty()) {
                            mAdapter.loadMoreEnd(true)
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                    }
                }, TradeListErrorHandler)
    }

    private fun refreshProjectName() {
        project_name.text = mProject.projectName
    }

    private fun setupItemDecoration() {
        // Removing the old decoration first stops offsets from stacking up across repeated loads.
        if (mItemDecoration != null) {
            trade_list.removeItemDecoration(mItemDecoration!!)
        }

        mItemDecoration = object : RecyclerView.ItemDecoration() {
            private val divider = ColorDrawable(Color.TRANSPARENT)

            private val dividerHeight = com.blankj.utilcode.util.SizeUtils.dp2px(12f)

            private val trades = mAdapter.data

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                val position = layoutParams.viewLayoutPosition
                // Position 0 gets no gap; a later item gets a 12dp top gap when the entry before
                // it in trades has itemType 2, so position 3 is spaced when trades[2] is of
                // itemType 2.
                if (position > -1) {
                    when (position) {
                        0 -> {
                            outRect.set(0, 0, 0, 0)
                        }
                        else -> {
                            val data = trades[position - 1]

                            when (data.itemType) {
                                2 -> {
                                    outRect.set(0, dividerHeight, 0, 0)
                                }
                                else -> {
                                    outRect.set(0, 0, 0, 0)
                                }
                            }
                        }
                    }
                }
            }

            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val dividerLeft = parent.paddingLeft
                val dividerRight = parent.width - parent.paddingRight

                // For each entry of itemType 2, a transparent band dividerHeight tall is drawn
                // just below the child view at the same index; drawing stops at the first index
                // with no child.
                for (i in 0 until trades.size) {
                    val data = trades[i]
                    when (data.itemType) {
                        2 -> {
                            val child = parent.getChildAt(i) ?: return
                            val params = child.layoutParams as RecyclerView.LayoutParams

                            val dividerTop = child.bottom + params.bottomMargin
                            val dividerBottom = dividerTop + dividerHeight

                            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                            divider.draw(canvas)
                        }

                        else -> {
                        }
                    }
                }
            }
        }

        trade_list.addItemDecoration(mItemDecoration!!)
    }

    private fun showDeleteConfirm() {
        val dialog = DeleteWarnDialog(this)
        // Confirming the warning runs deleteProject2.
        dialog.setConfirmAction(listener = View.OnClickListener { deleteProject2() })
        dialog.show()
    }

    private fun showFinishConfirm() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("项目终止后，将不能再添加新的记录，确定终止吗？")
        // Only the positive button goes on to finishProject; the negative button just closes the
        // dialog.
        builder.setPositiveButton("终止") { dialog, _ ->
            dialog.dismiss()
            finishProject()
        }
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    private fun deleteProject2() {
        // Without a connection nothing is sent and only a toast is shown; finishProject does the
        // same.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        Single.create<OptionalValue<Project>> {
            // Synchronous call inside Single.create. On HTTP success the body is saved through
            // saveResponseFile, parsed from what that returns, applied to the local database, and
            // the deleted project is emitted. On HTTP failure an empty value is emitted and the
            // subscriber does nothing. Anything thrown, including from a null body, reaches the
            // error callback, which shows a failure toast.
            val execute = BkApp.requireApiService.deleteProject(mProject).execute()
            if (execute.isSuccessful) {
                val projectDeleteResult = BkApp.requireBkJackson.readValue<ProjectDeleteResult>(BkUtil.saveResponseFile(execute.body()!!.bytes(), "deleteProject"), ProjectDeleteResult::class.java)

                BkDb.instance.projectDao().deleteProject(projectDeleteResult)

                it.onSuccess(OptionalValue.of(projectDeleteResult.project))
            } else {
                it.onSuccess(OptionalValue.empty<Project>())
            }


        }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ optional ->
                    if (optional.isPresent) {
                        showToast("项目删除成功")
                        // Other screens hear of the deletion through these events before this
                        // screen closes.
                        BkApp.requireEventBus.post(BookSetChangedEvent(optional.get(), 2))
                        BkApp.requireEventBus.post(ProjectListRefreshEvent())
                        finish()
                    }
                }, { t ->
                    showToast("项目删除失败")
                    LogUtils.e("deleteProject failed->", t)
                })
    }

    private fun finishProject() {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        // The state is set to 1 before the request. The local reference restores the old state
        // when the server refuses or the call fails, so the rollback reaches the object that was
        // changed even if mProject has been replaced in the meantime.
        val project = mProject
        val oldState = project.projectState
        mProject.projectState = 1

        BkApp.requireApiService.updateProject(mProject).map { t ->
            if (t.isResultOk()) {
                BkDb.instance.projectDao().addModifyProject(t.data?.project, true)

                return@map OptionalValue.of(t.data?.project)
            } else {
                showToast(t.desc)

                return@map OptionalValue.empty<Project>()
            }
        }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ optional ->
                    if (optional.isPresent) {
                        showToast("终止项目成功")
                        BkApp.requireEventBus.post(BookSetChangedEvent(optional.get(), 3))
                        BkApp.requireEventBus.post(ProjectListRefreshEvent())
                        finish()
                    } else {
                        project.projectState = oldState
                    }
                }, { t ->
                    project.projectState = oldState
                    showToast("终止项目失败")
                    LogUtils.e("finishProject failed->", t)
                })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_project_detail)

        // readProjectFromIntent must come before initViews, and initViews before loadData and the
        // event subscription, because these read the lateinit mProject and mAdapter.
        readProjectFromIntent(intent)

        initViews()
        loadData()

        subscribeProjectEvents()
    }
}
