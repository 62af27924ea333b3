/*
 * Builds a multi-type filter list with three kinds of rows: a select-all row, book set header
 * rows, and project-list rows that each hold a nested flexbox list of ProjectItems. Every row
 * reads and changes two shared sets, selectedProjectIds and selectedBookSetIds, and the nested
 * ProjectListAdapter2 reads the parent's project set directly. setFilterData must run first: it
 * builds the id lists and the per-set project map that totals and selectAll depend on, then starts
 * with everything selected. Each click updates the sets and calls notifyDataSetChanged, so all
 * icons and chips are rebound, and getSelectedProjectMap reads the final choice.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.bean.db.FilterData
import com.belnerel.bk.bean.db.FilterType
import com.belnerel.bk.bean.db.ProjectItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.torrizo.bk.R

class FilterListAdapter : BaseMultiItemQuickAdapter<FilterData, BaseViewHolder>(null) {
    /**
     * Selected project ids across all book sets; the nested adapters read this set to color their
     * chips.
     */
    private val selectedProjectIds = HashSet<String>()
    /**
     * getSelectedProjectMap reports only the book sets held here.
     */
    private val selectedBookSetIds = HashSet<String>()
    /**
     * One nested adapter per book set id, reused when that set's project-list row is bound again.
     */
    private val projectAdapters = HashMap<String, ProjectListAdapter2>()

    /**
     * Together with projectIds, a flat record of every id from the last setFilterData, used by
     * selectAll.
     */
    private val bookSetIds = ArrayList<String>()
    private val projectIds = ArrayList<String>()

    /**
     * Project items per book set id; the source for the select-all total and for per-set counts.
     */
    private val projectItemsMap = HashMap<String, List<ProjectItem>>()

    init {
        addItemType(FilterType.TYPE_ALL.type, R.layout.view_filter_list_all_item)
        addItemType(FilterType.TYPE_BOOK_SET.type, R.layout.view_filter_list_book_set_item)
        addItemType(FilterType.TYPE_PROJECT_LIST.type, R.layout.view_filter_list_project_list)
    }

    override fun convert(helper: BaseViewHolder, item: FilterData) {
        when (item.itemType) {
            FilterType.TYPE_ALL -> {
                convertAllItem(helper, item)
            }
            FilterType.TYPE_BOOK_SET -> {
                convertBookSet(helper, item)
            }
            FilterType.TYPE_PROJECT_LIST -> {
                convertProjectList(helper, item)
            }
        }
    }

    private fun convertAllItem(holder: BaseViewHolder, data: FilterData) {
        // Sums projects over all sets: sets with 3 and 4 projects give 7.
        var totalProjects = 0
        for (entry in projectItemsMap.entries) {
            val projectItems = entry.value

            totalProjects += projectItems.size
        }


        // The icon compares selected projects with total projects. The click below makes the
        // same comparison.
        holder.setImageResource(R.id.select_all_icon, if (selectedProjectIds.size == totalProjects) R.drawable.ic_mutil_sel_yes else R.drawable.ic_mutil_sel_not)

        val selectAllLayout = holder.getView<LinearLayout>(R.id.select_all_layout)
        // totalProjects is captured at bind time; it stays current because every selection change
        // rebinds all rows.
        selectAllLayout.setOnClickListener { v ->
            if (selectedProjectIds.size == totalProjects) {
                clearSelections()
            } else {
                selectAll()
            }
        }
    }

    private fun convertBookSet(holder: BaseViewHolder, data: FilterData) {
        val bookSetData = data.bookSetData
        if (bookSetData != null) {
            holder.setText(R.id.book_set_name, bookSetData.bookSetName)

            val bookSetId = bookSetData.bookSetId
            val allProjects = projectItemsMap[bookSetId]

            // A set with no entry returns early with only its name set.
            allProjects ?: return

            // Counts this set's selected projects: 2 of 3 shows the not-all icon.
            var selectedProjectSize = 0
            for (projectItem in allProjects) {
                if (selectedProjectIds.contains(projectItem.projectId)) {
                    selectedProjectSize++
                }
            }

            holder.setImageResource(R.id.select_all_icon, if (selectedProjectSize < allProjects.size) R.drawable.ic_mutil_sel_not else R.drawable.ic_mutil_sel_yes)

            val selectAllView = holder.getView<View>(R.id.select_all_layout)
            // A fully selected set is cleared with all its projects. Otherwise the set and all its
            // projects are added, so a partly selected set becomes fully selected.
            selectAllView.setOnClickListener { v ->
                if (selectedProjectSize >= allProjects.size) {// 取消选中
                    selectedBookSetIds.remove(bookSetId)
                    // 清除书本下所有的 project
                    val projects = projectItemsMap[bookSetId]
                    projects?.forEach {
                        selectedProjectIds.remove(it.projectId)
                    }
                } else {
                    selectedBookSetIds.add(bookSetId)
                    // 选中 book 下所有的 project
                    val projects = projectItemsMap[bookSetId]
                    projects?.forEach {
                        selectedProjectIds.add(it.projectId)
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun convertProjectList(holder: BaseViewHolder, data: FilterData) {
        val projectData = data.projectData
        if (projectData != null) {
            val listView = holder.getView<RecyclerView>(R.id.project_list)
            listView.layoutManager = createLayoutManager()

            // The nested adapter is created with this adapter so its rows can read
            // selectedProjectIds.
            val adapter = projectAdapters.get(projectData.bookSetId) ?: ProjectListAdapter2(R.layout.view_filter_list_project_list_item, this).also {
                projectAdapters[projectData.bookSetId] = it
            }

            listView.adapter = adapter
            adapter.setNewData(projectData.projectItems)
            // The listener is replaced on each bind and closes over this row's projectData.
            adapter.setOnItemClickListener { _, _, position ->
                val parentBookSetId = projectData.bookSetId

                val item = adapter.getItem(position)
                if (item != null) {
                    if (selectedProjectIds.contains(item.projectId)) {// 取消选中该项
                        selectedProjectIds.remove(item.projectId)
                        // 检查该项所在的项目集是否只剩这一个
                        var resentCount = 0
                        // Counts selected projects left in this set; at zero the set is dropped so
                        // getSelectedProjectMap omits it.
                        for (it in adapter.data) {
                            if (selectedProjectIds.contains(it.projectId)) {
                                resentCount++
                            }
                        }

                        if (resentCount == 0) {
                            // 清除项目集选中
                            selectedBookSetIds.remove(parentBookSetId)
                        }
                    } else { // 选中该项目
                        selectedProjectIds.add(item.projectId)
                        // Selecting any project also marks its book set as selected.
                        selectedBookSetIds.add(parentBookSetId)
                    }

                    // Redraws every row, rebinding nested lists and header icons with the new
                    // counts.
                    notifyDataSetChanged()
                }
            }
        }

    }

    private fun createLayoutManager(): FlexboxLayoutManager {
        val layoutManager = FlexboxLayoutManager(mContext)
        layoutManager.setFlexDirection(0)
        layoutManager.setFlexWrap(1)
        layoutManager.setJustifyContent(0)

        return layoutManager
    }

    private fun clearSelections() {
        selectedBookSetIds.clear()
        selectedProjectIds.clear()

        notifyDataSetChanged()
    }

    private fun selectAll() {
        // Uses the lists built in setFilterData; before that call it adds nothing.
        selectedBookSetIds.addAll(bookSetIds)
        selectedProjectIds.addAll(projectIds)

        notifyDataSetChanged()
    }

    /**
     * 获取选中的项目集project列表数据
     */
    fun getSelectedProjectMap(): HashMap<String, List<String>> {
        val resultMap = HashMap<String, List<String>>(projectItemsMap.size)

        // With set A holding p1 and p2 and only p1 selected, the result is A -> [p1]. Sets missing
        // from selectedBookSetIds are left out, and a selected set with no selected projects maps
        // to an empty list.
        for (entry in projectItemsMap.entries) {
            val bookSetId = entry.key
            val projectItems = entry.value

            if (selectedBookSetIds.contains(bookSetId)) {
                val list = ArrayList<String>()
                for (item in projectItems) {
                    if (selectedProjectIds.contains(item.projectId)) {
                        list.add(item.projectId)
                    }
                }
                resultMap[bookSetId] = list
            }
        }

        return resultMap
    }


    fun setFilterData(dataList: List<FilterData>) {
        // Old ids are cleared, but earlier selections stay until selectAll below adds to them.
        bookSetIds.clear()
        projectIds.clear()
        projectItemsMap.clear()

        for (filterData in dataList) {
            when (filterData.itemType) {
                FilterType.TYPE_ALL -> {

                }
                FilterType.TYPE_BOOK_SET -> {
                    // A book-set row must carry bookSetData, or the !! throws.
                    bookSetIds.add(filterData.bookSetData!!.bookSetId)
                }
                FilterType.TYPE_PROJECT_LIST -> {
                    // A project-list row without projectData returns from the whole method,
                    // skipping setNewData and selectAll.
                    val projectData = filterData.projectData ?: return
                    for (projectItem in projectData.projectItems) {
                        projectIds.add(projectItem.projectId)
                    }

                    projectItemsMap[projectData.bookSetId] = projectData.projectItems
                }
            }
        }

        // The data is set only after the maps are built, so the first binds see correct totals.
        setNewData(dataList)

        // Every new filter starts with all book sets and projects selected.
        selectAll()
    }

    /**
     * Nested chip adapter for one book set's projects. It keeps no selection of its own and reads
     * the parent's selectedProjectIds.
     */
    private class ProjectListAdapter2(layoutResId: Int, private val parentAdapter: FilterListAdapter) : BaseQuickAdapter<ProjectItem, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: ProjectItem) {
            helper.setText(R.id.project_name, item.projectName)

            val balanceView = helper.getView<TextView>(R.id.project_name)
            // The name view's background marks whether the project is selected.
            balanceView.setBackgroundResource(if (parentAdapter.selectedProjectIds.contains(item.projectId)) R.drawable.bg_filter_list_item_sel_yes else R.drawable.bg_filter_list_item_sel_not)
        }
    }
}
