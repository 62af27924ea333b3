package com.belnerel.bk.books

import android.view.View
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.page.project.ProjectDetailActivity
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.util.UuidGenerator
import com.torrizo.bk.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * What the books tests share, whose user signs in on the server replacement (Devices.signInStored):
 * the current book set's projects, and a project's detail with its edit dialog.
 */
object SignedIn {

    /** The current book set's projects, as the local database holds them. */
    fun projects(): List<Project> = bg {
        BkDb.instance.projectDao().getProjectsInBookSet(BkApp.currGroupId, BkApp.currUser.userExtra.currBookSetId).blockingGet()
    }

    /** A project in the current book set, added on the server and kept here as a sync keeps it. */
    fun addProject(name: String, state: Int = 0, orderNum: Int = 0): Project {
        val project = BkApp.requireApiService.addProject(Project(projectId = UuidGenerator.generateId(), projectName = name,
                projectState = state, cover = "cover_image_01", orderNum = orderNum, bookSetId = BkApp.currUser.userExtra.currBookSetId,
                groupId = BkApp.currGroupId, userId = BkApp.currUserId)).blockingGet().data!!.project!!
        bg { BkDb.instance.projectDao().addModifyProject(project, false) }
        return project
    }

    fun detailOf(project: Project): ProjectDetailActivity =
            Robolectric.buildActivity(ProjectDetailActivity::class.java, ProjectDetailActivity.createIntent(project)).setup().get()

    /** Opens the detail's edit dialog (its sub_title) and taps one of its entries. */
    fun clickInEditDialog(detail: ProjectDetailActivity, id: Int) {
        detail.findViewById<View>(R.id.sub_title)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
    }
}
