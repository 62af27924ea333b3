/*
 * Binds read-only ProjectListItem rows: name, memo, cover drawable, a badge shown only when state
 * is 1, and totalLeft formatted by MoneyFormatter. The memo view is hidden when memo is null or
 * empty. It keeps no selection, order or drag state.
 */
package com.belnerel.bk.adapter

import android.text.TextUtils
import android.view.View
import com.belnerel.bk.bean.db.ProjectListItem
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.MoneyFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class ProjectListAdapter(layoutResId: Int) : BaseQuickAdapter<ProjectListItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, project: ProjectListItem) {
        helper!!.setText(R.id.project_name, project.name)
        helper.setText(R.id.project_memo, project.memo)
        helper.getView<View>(R.id.project_status)
                .visibility = if (project.state == 1) View.VISIBLE else View.GONE
        helper.setImageDrawable(R.id.project_cover,
                DrawableUtils.loadDrawableByName(project.cover))
        helper.getView<View>(R.id.project_memo)
                .visibility = if (TextUtils.isEmpty(project.memo)) View.GONE else View.VISIBLE

        helper.setText(R.id.money,
                MoneyFormatter.formatMoney(project.totalLeft))
    }
}
