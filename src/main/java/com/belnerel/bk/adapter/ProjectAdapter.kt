/*
 * Shows a draggable list of Project cards with at most one card marked as selected, and uploads a
 * changed order to the server. The selection is held both as an index and as a Project. Removal
 * and drag reordering bring the index back in step so that convert marks the right card. A
 * finished drag calls saveOrder, whose reply SaveOrderMapper writes to the local database, while
 * the two consumers report the outcome.
 */
package com.belnerel.bk.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.torrizo.bk.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ProjectAdapter(layoutResId: Int) :
        BaseItemDraggableAdapter<Project, BaseViewHolder>(layoutResId, null) {
    /**
     * Set by any drag move within range. saveOrder returns at once while it is false, so nothing
     * is uploaded before a drag has happened.
     */
    private var orderChanged = false
    /**
     * Index in mData of the selected card, or -1 when none. convert compares it with each holder's
     * adapter position.
     */
    private var selectedPosition = -1
    /**
     * Kept alongside the index so that the index can be found again by projectId after a reorder
     * or reload.
     */
    private var selectedProject: Project? = null

    init {
        setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(pref: RecyclerView.ViewHolder?, pos: Int) {
                pref!!.itemView.scaleX = 1.05F
                pref.itemView.scaleY = 1.05F
            }

            override fun onItemDragMoving(src: RecyclerView.ViewHolder?, srcPos: Int,
                                          dst: RecyclerView.ViewHolder?, dstPos: Int) {
                // Moves reported past the end of the data are ignored and do not count as an order
                // change.
                if (dstPos > mData.size) {
                    return
                }
                orderChanged = true
            }

            override fun onItemDragEnd(ref: RecyclerView.ViewHolder?, pos: Int) {
                ref!!.itemView.scaleX = 1F
                ref.itemView.scaleY = 1F

                // The drag has moved items, so the stored index may now point at another project;
                // it is searched again by projectId. If no entry matches, selectedPosition keeps
                // its old value.
                val data = data
                val project = selectedProject
                val count = data.size
                if (project != null) {
                    for (i in 0 until count) {
                        if (data[i].projectId == project.projectId) {
                            selectedPosition = i
                            break
                        }
                    }
                }
                saveOrder()
            }
        })
    }

    fun addProject(project: Project) {
        mData.add(project)
        notifyItemInserted(mData.size - 1)
    }

    fun clearSelection() {
        selectedPosition = -1
        selectedProject = null
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, project: Project) {
        val adapterPos = helper.adapterPosition
        helper.setText(R.id.project_name, project.projectName)
        helper.setText(R.id.project_memo, project.memo)
        // The mark is chosen by position. With selectedPosition 2, only the holder at adapter
        // position 2 gets the selected drawable.
        helper.getView<ImageView>(R.id.project_mark)
                .setImageResource(
                        if (selectedPosition == adapterPos) R.drawable.bg_card_book_mark_sel
                        else R.drawable.bg_card_book_mark_nor)

        helper.getView<View>(R.id.project_status)
                .visibility = if (project.projectState == 1) View.VISIBLE else View.GONE

        helper.setImageDrawable(R.id.project_cover,
                DrawableUtils.loadDrawableByName(project.cover))

        helper.getView<View>(R.id.project_memo)
                .visibility = if (TextUtils.isEmpty(project.memo)) View.GONE else View.VISIBLE
    }

    fun removeProject(project: Project) {
        var pos = -1
        val count = mData.size

        // Matches by projectId, so a fresh copy of a project removes the listed entry.
        for (i in 0 until count) {
            if (mData[i].projectId == project.projectId) {
                pos = i
                break
            }
        }
        if (pos < 0) {
            return
        }
        mData.removeAt(pos)
        notifyItemRemoved(pos)
        // Keeps the selection on the same project. With selectedPosition 3, removing index 1
        // shifts it to 2, removing index 3 clears the selection, and removals after it change
        // nothing.
        if (pos == selectedPosition) {
            selectedPosition = -1
            selectedProject = null
        } else if (pos < selectedPosition) {
            selectedPosition--
        }
    }

    @SuppressLint("CheckResult")
    fun saveOrder() {
        if (!orderChanged) {
            return
        }
        // Numbers the projects 0 to size minus 1 in display order, then uploads the whole list.
        var index = 0
        for (project in mData) {
            project.orderNum = index++
        }
        // The reply passes through SaveOrderMapper and then workerThreadChangeSingle. Success or
        // failure goes to the matching consumer, and the returned Disposable is not kept.
        val single = BkApp.requireApiService
                .updateProjectOrder(mData)
                .map(SaveOrderMapper)
        single.workerThreadChangeSingle()
                .subscribe(SaveOrderSuccessConsumer, SaveOrderErrorConsumer)
    }

    fun selectProject(project: Project) {
        selectedProject = project
        // indexOf relies on Project equality. If the project is not in mData, the index becomes -1
        // and no card is marked, although selectedProject is still set.
        selectedPosition = mData.indexOf(project)
        notifyDataSetChanged()
    }

    fun setProjects(data: List<Project>, append: Boolean) {
        val oldSize = mData.size
        if (!append) {
            mData.clear()
        }
        mData.addAll(data)

        // Only when currType is 2 is the project matching currProjectId selected. Otherwise the
        // earlier selected project is kept, and after a reload its position is found again.
        val currType = BkApp.currUser.userExtra.currType
        if (currType == 2) {
            val currProjectId = BkApp.currUser.userExtra.currProjectId
            val count = mData.size
            var i = 0
            while (i < count) {
                if (mData[i].projectId == currProjectId) {
                    selectedPosition = i
                    selectedProject = mData[i]
                    break
                }
                i++
            }
        } else if (!append) {
            val project = selectedProject
            // indexOfFirst gives -1 when the kept project is missing from the new data, so no card
            // shows the mark.
            selectedPosition = if (project == null) -1
            else mData.indexOfFirst { it.projectId == project.projectId }
        }

        // An append notifies only the new range: with 10 old items and 5 new ones, rows 10 to 14
        // are inserted. A replacement redraws everything.
        if (append) {
            notifyItemRangeInserted(oldSize, data.size)
        } else {
            notifyDataSetChanged()
        }
    }

    fun updateProject(project: Project) {
        var pos = -1
        val count = mData.size

        for (i in 0 until count) {
            if (mData[i].projectId == project.projectId) {
                pos = i
                break
            }
        }
        if (pos < 0) {
            return
        }
        // Replaces the entry at the same index, so selectedPosition needs no change.
        mData.removeAt(pos)
        mData.add(pos, project)
        notifyItemChanged(pos)
    }

    // Stores the server-confirmed order locally, or shows the server's error text
    private object SaveOrderMapper : Function<ApiResult<List<Project>>, Unit> {
        override fun apply(t: ApiResult<List<Project>>) {
            saveOrderResult(t)
        }

        /**
         * Throwing on a failed result moves the Single to its error path. SaveOrderErrorConsumer
         * therefore runs after the toast with the server's desc.
         */
        fun saveOrderResult(result: ApiResult<List<Project>>) {
            if (result.isResultOk()) {
                BkDb.instance.projectDao().saveOrder(result.data)
            } else {
                ToastUtils.showShort(result.desc)
                throw IllegalStateException(result.desc)
            }
        }
    }

    private object SaveOrderSuccessConsumer : Consumer<Unit> {
        override fun accept(t: Unit) {
            ToastUtils.showShort("保存顺序成功")
            LogUtils.i("saveOrder ok")
        }
    }

    private object SaveOrderErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ToastUtils.showShort("保存顺序失败")
            LogUtils.e("saveOrder failed!", t)
        }
    }
}
