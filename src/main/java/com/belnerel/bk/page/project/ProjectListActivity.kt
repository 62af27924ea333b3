/*
 * Shows the projects of the current group and book set in two tabs, which map to project status 0
 * and 1. loadProjectData queries the projects with the selected status and sums each one's income
 * and outlay from trades. It builds list items with the remaining balance, sorts them by balance
 * descending and hands them to the adapter. The list reloads on a tab change and on every
 * BookSetChangedEvent from the event bus, which ProjectActivity posts after a save. Tapping a row
 * reloads the full project by id and opens its detail screen.
 */
package com.belnerel.bk.page.project

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.ProjectListAdapter
import com.belnerel.bk.bean.db.ProjectListItem
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.ListDividerDecoration
import com.bossbk.tablayout.OnTabSelectedListener
import com.bossbk.tablayout.QMUITabSegment
import com.torrizo.bk.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_project_list.*
import java.util.ArrayList

class ProjectListActivity : BaseActivity() {

    /**
     * Status filter used by loadProjectData: 0 for the first tab, 1 for the second.
     */
    private var status: Int = 0

    private lateinit var adapter: ProjectListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_list)

        initViews()
        loadProjectData()
        observeProjectChanges()
    }

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("项目")

        tab_title.let {
            it.addTab(QMUITabSegment.Tab("进行中"))
            it.addTab(QMUITabSegment.Tab("已终止"))
            it.setDefaultSelectedColor(ColorUtils.getColor(R.color.text_third))
            it.setDefaultNormalColor(ColorUtils.getColor(R.color.text_primary))
            it.setTabTextSize(it.resources.getDimension(R.dimen.sub_title_text_size).toInt())
            it.setItemSpaceInScrollMode(100)
            // Selecting tab 0 here matches the initial status of 0.
            it.selectTab(0)

            it.addOnTabSelectedListener(object : OnTabSelectedListener {
                override fun onTabSelected(index: Int) {
                    // Any index other than 0 maps to status 1.
                    status = if (index == 0) 0 else 1
                    loadProjectData()
                }
            })
        }

        findViewById<RecyclerView>(R.id.project_list).let {
            it.setHasFixedSize(true)

            adapter = ProjectListAdapter(R.layout.view_project_data_list_item)
            it.adapter = adapter
            // The empty layout is shown whenever the loaded list has no items.
            adapter.setEmptyView(R.layout.view_list_empty, it)
            val divider = ListDividerDecoration()
            // add inset 16dp with left margin
            divider.setInsets(SizeUtils.dp2px(16f), 0, 0, 0)
            // No divider is drawn under the last row.
            divider.skipLastItem()
            it.addItemDecoration(divider)
        }

        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // A list item holds only display fields, so the full Project is read back by id
                // and waited on before the detail screen starts.
                val project = BkDb.instance.projectDao().queryForProjectId(it.projectId).blockingGet()
                startActivity(ProjectDetailActivity.createIntent(project))
            }

        }
    }

    private fun loadProjectData() {
        val bookSetId = BkApp.currUser.userExtra.currBookSetId
        // Group and book set ids are read on every call, so a changed current book set is used on
        // the next reload.
        BkDb.instance.projectDao().getProjectsWithStatusInBookSet(BkApp.currGroupId, bookSetId, status)
                // turn the projects into list items with their totals
                .map { projects ->
                    val list = ArrayList<ProjectListItem>()
                    val tradeDao = BkDb.instance.tradeDao()
                    for (project in projects) {
                        // query total income & total outlay in project
                        val info = tradeDao.getTotalMoneyInProject(BkApp.currGroupId, project.projectId, project.bookSetId, -1).blockingGet()
                        val income = info.first
                        val outlay = info.second

                        val listItem = ProjectListItem(project.projectId, project.projectName, project.cover,
                                project.projectState, project.memo, outlay, income, income - outlay)
                        list.add(listItem)
                    }
                    // 按剩余款项进行降序排序
                    if (list.size > 1) {
                        // For example, balances 300, -50 and 120 end up ordered 300, 120, -50.
                        list.sortWith(compareByDescending { it.totalLeft })
                    }

                    list
                }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer {
                    // Each load replaces the adapter's whole data set.
                    adapter.setNewData(it)
                }, Consumer {
                    showToast("读取失败")
                    LogUtils.e("loadProjectData failed->", it)
                })
    }



    private fun observeProjectChanges() {
        // Only BookSetChangedEvent triggers a reload; other events on the bus, including
        // ProjectListRefreshEvent, are ignored here.
        BkApp.requireEventBus.observeEvents().`as`(bindLifecycle()).subscribe(Consumer {
            if (it is BookSetChangedEvent) { // refresh
                loadProjectData()
            }
        })
    }




}
