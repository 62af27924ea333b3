/*
 * Lets the user create a new project or edit an existing one; the mode comes from the op-type
 * extra set by the two intent factories. onCreate reads the intent before building views, so
 * editMode and, when editing, project are ready. The form is then filled from the passed project,
 * or a fresh project is built from a new id and the current user, group and book set. Cover picks
 * and typed text go into the shared project object. Saving sends it to the API, stores the
 * returned project locally, posts bus events and closes the screen.
 */
package com.belnerel.bk.page.project

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.bus.ProjectListRefreshEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.dialog.CoverSelectDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.ColorUtils
import com.belnerel.bk.util.CoverNames
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_project.*
import com.blankj.utilcode.util.NetworkUtils

class ProjectActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Op type 0 leaves editMode false in readIntent, so onCreate builds the project in
         * initNewProject.
         */
        fun newAddIntent(): Intent {
            return Intent(BkApp.requireAppContext, ProjectActivity::class.java).apply {
                putExtra("PARAM_OP_TYPE", 0)
            }
        }

        /**
         * Carries the project as a Parcelable plus op type 1, which readIntent turns into editMode
         * true.
         */
        fun newEditIntent(project: Project): Intent {
            return Intent(BkApp.requireAppContext, ProjectActivity::class.java).apply {
                putExtra("PARAM_PROJECT", project)
                putExtra("PARAM_OP_TYPE", 1)
            }
        }

    }

    /**
     * Set only in readIntent; picks the title, the API call, the DAO flag, the event type and the
     * toast wording.
     */
    private var editMode: Boolean = false
    /**
     * Assigned in readIntent when editing or in initNewProject when adding, so onCreate's order
     * sets it before the cover dialog or save can use it.
     */
    private lateinit var project: Project

    /**
     * Created on first use and then reused, so later shows keep the same listener and the cover it
     * was built with.
     */
    private var coverDialog: CoverSelectDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_project)

        // Must run before initViews, whose title depends on editMode.
        readIntent(intent)

        initViews()
        if (editMode) {
            fillProjectForm()
        } else {
            initNewProject()
        }
    }

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle(if (editMode) "修改项目" else "添加项目")
        ToolbarHelper.setSubTitle("保存")
        // The toolbar subtitle serves as the save button.
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                saveProject()
            }
        })

        // Name is capped at 7 characters and memo at 15.
        ColorUtils.setInputMaxLength(name, 7)
        ColorUtils.setInputMaxLength(memo, 15)
        name.requestFocus()

        findViewById<View>(R.id.camera).setOnClickListener(this)
    }



    override fun onClick(v: View) {
        when (v.id) {
            R.id.camera -> {
                showCoverSelector()
            }
            R.id.save -> {
                saveProject()
            }
        }
    }

    private fun showCoverSelector() {
        // The dialog gets project.cover as it stands on first open; later opens reuse this
        // instance.
        if (coverDialog == null) {
            val dialog = CoverSelectDialog(project.cover)
            coverDialog = dialog
            dialog.setAnimated(true)
            dialog.setListener(object : CoverSelectDialog.OnCoverSelectListener {
                // Updates both the preview and project.cover, so the pick is sent when saving.
                override fun onCoverSelected(coverName: String) {
                    cover.setImageDrawable(DrawableUtils.loadDrawableByName(coverName))
                    project.cover = coverName
                }

            })
        }
        coverDialog!!.show(supportFragmentManager, "CoverSelDialog")
    }

    private fun fillProjectForm() {
        name.setText(project.projectName)
        // Puts the cursor after the prefilled name.
        name.setSelection(name.length())

        memo.setText(project.memo)

        cover.setImageDrawable(DrawableUtils.loadDrawableByName(project.cover))
    }

    private fun initNewProject() {
        val projectId = UuidGenerator.generateId()
        val userId = BkApp.currUserId
        val groupId = BkApp.currUser.userExtra.currGroupId
        val bookSetId = BkApp.currUser.userExtra.currBookSetId
        val coverName = CoverNames.randomCover
        // The new project starts with an empty name; name and memo are copied in from the form at
        // save time.
        project = Project(projectId, "", 0, coverName, null, 0, bookSetId, groupId, userId)


        // set cover
        cover.setImageDrawable(DrawableUtils.loadDrawableByName(project.cover))
    }


    private fun saveProject() {
        val projectName = name.text.toString()
        // An empty name stops here, before the network check; the name is taken as typed while the
        // memo is trimmed.
        if (TextUtils.isEmpty(projectName)) {
            ToastUtils.showShort("请输入项目名称")
            return
        }
        // Fields are written before the network check, so the project keeps the typed values even
        // if the save stops there.
        project.projectName = projectName

        project.memo = memo.text.toString().trim()

        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        val saveSingle = if (editMode) {
            BkApp.requireApiService.updateProject(project)
        } else {
            BkApp.requireApiService.addProject(project)
        }

        // bindLifecycle ties the subscription to this activity's lifecycle.
        saveSingle.workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer {
                    if (it.isResultOk()) {
                        // An ok result with null data does nothing: no toast, and the screen stays
                        // open.
                        it.data?.let {
                            // On a name clash nothing is stored locally and the screen stays open
                            // for another name.
                            if (it.hasSameNameProject) {
                                showToast("已存在同名项目")
                            } else {
                                // Stores the project returned by the server, not the local object,
                                // and passes editMode to the DAO.
                                BkDb.instance.projectDao().addModifyProject(it.project, editMode)

                                ToastUtils.showShort("${if (editMode) "修改" else "添加"}成功")
                                // The event type is 1 for an edit and 0 for an add;
                                // ProjectListActivity reloads when it sees this event.
                                BkApp.requireEventBus.post(BookSetChangedEvent(it.project, if (editMode) 1 else 0))
                                BkApp.requireEventBus.post(ProjectListRefreshEvent())
                                finish()
                            }
                        }
                    } else {
                        // A non-ok result shows the server's description.
                        showToast(it.desc)
                    }
                }, Consumer {
                    // Any error from the request only shows a failure toast and logs; the screen
                    // stays open.
                    ToastUtils.showShort("${if (editMode) "修改" else "添加"}失败")
                    LogUtils.e("addModify project failed->", it)
                })
    }

    private fun readIntent(intent: Intent) {
        // A missing extra yields -1, which is handled like op type 0, that is, add mode.
        val opType = intent.getIntExtra("PARAM_OP_TYPE", -1)
        editMode = opType == 1
        if (editMode) {
            project = intent.getParcelableExtra("PARAM_PROJECT")
        }
    }


}
