package com.belnerel.bk.books

import android.view.View
import android.widget.EditText
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.page.project.ProjectActivity
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Projects as a signed-in user keeps them: add, finish, list, open with the totals, delete.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = SignedIn.startServer()

        @AfterClass
        @JvmStatic
        fun stop() = SignedIn.stopServer()
    }

    private val events = ArrayList<Any>()

    @Before
    fun signIn() {
        SignedIn.signIn()
        BkApp.requireEventBus.observeEvents().subscribe { events.add(it) }
    }

    private fun projects(): List<Project> = SignedIn.bg {
        BkDb.instance.projectDao().getProjectsInBookSet(BkApp.currGroupId, BkApp.currUser.userExtra.currBookSetId).blockingGet()
    }

    @Test
    fun aProjectIsAddedWithItsNameAndMemo() {
        val activity = Robolectric.buildActivity(ProjectActivity::class.java, ProjectActivity.newAddIntent()).setup().get()
        activity.findViewById<EditText>(R.id.name)!!.setText("装修")
        activity.findViewById<EditText>(R.id.memo)!!.setText(" 新房 ")
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        SignedIn.waitUntil { activity.isFinishing }

        val project = projects().single { it.projectName == "装修" }
        assertEquals("新房", project.memo)
        assertEquals(0, project.projectState)
        assertEquals("添加成功", SignedIn.lastToast())
        assertEquals(listOf(project.projectId to 0), events.filterIsInstance<BookSetChangedEvent>().map { it.project!!.projectId to it.type })
    }
}
