package com.belnerel.bk.adapter

import android.widget.TextView
import com.belnerel.bk.db.table.Project
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

/**
 * Lists projects for export and highlights each project whose id is in selectedProjectIds.
 * selectProjects replaces that set with the ids of the given projects and redraws every row.
 */
class ExportProjectListAdapter constructor(layoutResId: Int) : BaseQuickAdapter<Project, BaseViewHolder>(layoutResId, null) {

    val selectedProjectIds = ArrayList<String>()
    override fun convert(helper: BaseViewHolder, project: Project) {
        helper.setText(R.id.book_project_name, project.projectName)

        val balanceView = helper.getView<TextView>(R.id.book_project_name)
        // The name view's background is the selection mark.
        balanceView.setBackgroundResource(if (selectedProjectIds.contains(project.projectId)) R.drawable.bg_filter_list_item_sel_yes else R.drawable.bg_filter_list_item_sel_not)
    }

    fun selectProjects(projectList: List<Project>) {
        // Clearing first makes the call a replacement, not an addition, and an empty list
        // deselects everything.
        selectedProjectIds.clear()

        for (project in projectList) {
            selectedProjectIds.add(project.projectId)
        }

        notifyDataSetChanged()
    }
}
