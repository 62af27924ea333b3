/*
 * Shows a bottom-sheet dialog that lists the projects of the current group and book set, and lets
 * the user pick one or add a new one. onCreateView builds the list, decides which project id to
 * mark, and calls loadProjects, whose query fills ProjectAdapter2 and marks that project. Tapping
 * a row hands the Project to the listener and dismisses straight away. The add button goes through
 * checkAndAddProject, which stops visitors, lets VIP users through and counts existing projects
 * for everyone else. setProjectId only takes effect if called before the view is created, because
 * the id is read there once.
 */
package com.belnerel.bk.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.page.project.ProjectActivity
import com.belnerel.bk.showToastFragment
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.DividerItemDecoration
import com.belnerel.bk.view.TextIcon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.functions.Consumer

class ProjectSelectDialog : DialogFragment() {
    private var adapter: ProjectAdapter2? = null
    private var listener: OnProjectSelectListener? = null
    private var animationEnabled = true
    /**
     * Preferred id to mark; read once in onCreateView, where a null or empty value falls back to
     * the SEL_PROJECT_ID argument.
     */
    private var projectId: String? = null
    private var viewCache: HashMap<Any, Any>? = null

    interface OnProjectSelectListener {
        fun onProjectSelect(project: Project)
    }

    private class ProjectAdapter2(layoutResId: Int) :
        BaseQuickAdapter<Project, BaseViewHolder>(layoutResId) {
        private var selectedPosition: Int = -1
        /**
         * Palette for the letter icons, loaded once per adapter from the application context.
         */
        private val colors = BkApp.requireAppContext.resources.getIntArray(R.array.color_array)

        override fun convert(helper: BaseViewHolder, item: Project) {
            val textIcon = helper.getView<TextIcon>(R.id.text_icon)
            val projectName = item.projectName
            // The icon shows the first character of the name, colored by position modulo palette
            // size. With 5 colors, row 7 gets colors[2], so colors repeat down the list.
            textIcon.setTextAndColor(
                projectName.first().toString(),
                colors[helper.adapterPosition % colors.size]
            )
            helper.setText(R.id.project_name, projectName)
            val projectSel = helper.getView<View>(R.id.project_sel)
            projectSel.visibility =
                if (selectedPosition == helper.adapterPosition) View.VISIBLE else View.GONE
        }

        /**
         * Marks the first project whose id equals projectId. A null or unmatched id leaves
         * selectedPosition as it was, -1 at first, so no row is marked. Every row is rebound
         * afterwards to move the mark.
         */
        fun selectProject(projectId: String?) {
            for (index in 0 until data.size) {
                val project = data[index]
                if (TextUtils.equals(project.projectId, projectId)) {
                    selectedPosition = index
                    break
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Order matters here: visitors are stopped before the VIP check, and only non-VIP users
     * trigger a database query.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun checkAndAddProject() {
        if (BkApp.currUser.userIsVisitor()) {
            MoneyFormatter.showVisitorTip(requireActivity())
            return
        }

        if (BkApp.currUser.isUserVip) {
            startActivity(ProjectActivity.newAddIntent())
            return
        }

        val db = BkDb.instance
        val currBookSetId = BkApp.currUser.userExtra.currBookSetId
        // Counts the projects in the current book set. The add screen opens inside the subscribe
        // callback, only after the query returns.
        db.projectDao().getProjectsInBookSet(BkApp.currGroupId, currBookSetId).workerThreadChangeSingle()
            .subscribe({
                // Non-VIP users are limited to 5 projects per book set
                if (it.size >= 5) {
                    // With 5 or more existing projects a VIP tip appears instead of the add
                    // screen; with 4 the add screen opens.
                    MoneyFormatter.showVipTip(requireActivity(), "\u666e\u901a\u7528\u6237\u4e00\u4e2a\u8d26\u5957\u4e0b\u6700\u591a\u53ef\u4ee5\u6dfb\u52a05\u4e2a\u9879\u76ee\uff0c\u5f00\u901a\u4f1a\u5458\u4e00\u4e2a\u8d26\u5957\u4e0b\u53ef\u4ee5\u6dfb\u52a0\u4efb\u610f\u591a\u4e2a\u9879\u76ee")
                } else {
                    startActivity(ProjectActivity.newAddIntent())
                }
            }, {
                // When the query fails, the user gets a toast and the error is logged; no screen
                // opens.
                showToastFragment(this@ProjectSelectDialog, "\u8bfb\u53d6\u6570\u636e\u5931\u8d25")
                LogUtils.e("checkAndAddProject failed->$it")
            })
    }

    /**
     * Queries the projects of the current group and book set, passing status 0. Only a non-empty
     * result replaces the adapter data, so an empty result leaves the list as it was, which on
     * first load means the empty view. selectProject runs after setNewData because it searches the
     * new data for the index. Failures go to ProjectLoadErrorHandler.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    fun loadProjects(projectId: String?) {
        val currBookSetId = BkApp.currUser.userExtra.currBookSetId
        BkDb.instance.projectDao().getProjectsWithStatusInBookSet(
                BkApp.currGroupId,
                currBookSetId, 0)
        .workerThreadChangeSingle().subscribe(Consumer {
            if (!it.isNullOrEmpty()) {
                adapter?.setNewData(it)
                adapter?.selectProject(projectId)
            }
        }, ProjectLoadErrorHandler)
    }

    fun setListener(listener: OnProjectSelectListener) {
        this.listener = listener
    }

    fun setProjectId(projectId: String?) {
        this.projectId = projectId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.dialog_project_sel, container)

        val recyclerView: RecyclerView = layout.findViewById(R.id.project_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val decoration = DividerItemDecoration()
        decoration.skipLastItem()
        decoration.setInsets(SizeUtils.dp2px(16f), 0, 0, 0)
        recyclerView.addItemDecoration(decoration)
        adapter = ProjectAdapter2(R.layout.view_project_sel_list_item)
        adapter?.setEmptyView(R.layout.view_list_empty, recyclerView)
        adapter?.emptyView?.findViewById<TextView>(R.id.empty_text)?.run {
            text = "\u6682\u65e0\u9879\u76ee"
        }
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            val item: Project? = adapter?.getItem(position)
            // The dialog only closes once a listener has received the selection
            if (item != null && listener != null) {
                listener?.onProjectSelect(item)
                dismiss()
            }
        }
        // Picks which project to mark. An id from setProjectId wins; when it is null or empty, the
        // SEL_PROJECT_ID argument is used instead, and if that is missing too, nothing is marked.
        var sel: String? = null
        if (TextUtils.isEmpty(projectId)) {
            sel = arguments?.getString("SEL_PROJECT_ID")
        } else {
            sel = projectId
        }
        // Runs after the adapter is created, so the query result has an adapter to land in.
        loadProjects(sel)

        layout.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        layout.findViewById<View>(R.id.add_project).setOnClickListener {
            checkAndAddProject()
        }

        return layout
    }

    /**
     * Builds a titleless window pinned to the bottom at full width. It dims the screen behind to
     * 0.35 and closes on a touch outside.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_project_sel)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            if (animationEnabled) {
                attributes.windowAnimations = R.style.DatePickerDialogAnim
            }
            val attributes = attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.dimAmount = 0.35f
            setAttributes(attributes)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    /**
     * Ignores a repeat show while this fragment is already added, so it is never added twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
