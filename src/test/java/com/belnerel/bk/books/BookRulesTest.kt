/*
 * Checks what the book and project screens refuse and that a refusal changes nothing. For a stored
 * user signed in before each test against a class-wide local server, the tests check the toast or
 * dialog shown, which activities start or stay open, and the Room rows. Network loss is simulated
 * by clearing Robolectric's active network info and restoring it in finally. The visitor case
 * reseeds the session as a visitor. SignedIn helpers add projects, list them and open a project's
 * detail and edit dialog.
 */
package com.belnerel.bk.books

import android.app.Dialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.belnerel.bk.BkApp
import com.belnerel.bk.books.SignedIn.addProject
import com.belnerel.bk.books.SignedIn.clickInEditDialog
import com.belnerel.bk.books.SignedIn.detailOf
import com.belnerel.bk.books.SignedIn.projects
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.UserVip
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.dialog.ProjectSelectDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.book.BookActivity
import com.belnerel.bk.page.project.ProjectActivity
import com.belnerel.bk.start.StartSupport
import com.belnerel.bk.start.StartSupport.click
import com.belnerel.bk.start.StartSupport.drawerList
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.waitFor
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The rules the book and project jobs rest on: names, the project limit of a non-VIP user, the
 * re-typed code before a delete, and what may not be deleted or finished (the current book or project, the
 * last book; nothing offline; nothing by a visitor).
 */
@RunWith(RobolectricTestRunner::class)
class BookRulesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stop() = Devices.stopServer()
    }

    @Before
    fun signIn() {
        Devices.signInStored()
    }

    @Test
    fun anEmptyNameIsRefusedAndASameNameIsRefusedByTheServer() {
        val book = Robolectric.buildActivity(BookActivity::class.java, BookActivity.createAddIntent()).setup().get()
        // A name of only spaces is refused the same way as an empty one, before anything is sent,
        // so the toast is checked at once.
        book.findViewById<EditText>(R.id.name)!!.setText("   ")
        book.findViewById<View>(R.id.sub_title)!!.performClick()
        assertEquals("请输入账本名称", Devices.lastToast())
        assertFalse(book.isFinishing)

        val project = Robolectric.buildActivity(ProjectActivity::class.java, ProjectActivity.newAddIntent()).setup().get()
        project.findViewById<View>(R.id.sub_title)!!.performClick()
        assertEquals("请输入项目名称", Devices.lastToast())

        // The stored user starts with one project, and reusing its name is the duplicate case.
        val existing = projects().single().projectName
        project.findViewById<EditText>(R.id.name)!!.setText(existing)
        project.findViewById<View>(R.id.sub_title)!!.performClick()
        // This refusal comes back from the server, so the test waits for the toast.
        assertTrue(waitFor { Devices.lastToast() == "已存在同名项目" })
        assertFalse(project.isFinishing)
        // The refused add leaves the project count at one.
        assertEquals(1, projects().size)
    }

    private fun clickAddProjectInTheSelectDialog(): FragmentActivity {
        // A bare BaseActivity is enough to host the dialog and record the activities it starts.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val dialog = ProjectSelectDialog()
        dialog.show(activity.supportFragmentManager, "ProjectSelDialog")
        assertTrue(waitFor { dialog.dialog?.isShowing == true })
        dialog.dialog!!.findViewById<View>(R.id.add_project)!!.performClick()
        return activity
    }

    @Test
    fun aSixthProjectInABookSetIsRefusedToANonVipUser() {
        // With the stored user's one project, 2–4 make four, so asking for a fifth still opens
        // ProjectActivity.
        for (i in 2..4) addProject("项目$i")
        var activity = clickAddProjectInTheSelectDialog()
        assertTrue(waitFor { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(ProjectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Five projects now, so the next request is refused for a non-VIP user.
        addProject("项目5")
        activity = clickAddProjectInTheSelectDialog()
        assertTrue(waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message) != null })
        val hint = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(hint, hint.startsWith("普通用户一个账套下最多可以添加5个项目"))
        // The refusal starts no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)

        // set only here: a VIP user may add more
        BkApp.currUser.userVip = UserVip(userId = BkApp.currUserId, vipType = 1, endTime = "2999-12-31")
        activity = clickAddProjectInTheSelectDialog()
        // With the VIP set on the current user in memory, the same dialog opens ProjectActivity
        // again.
        assertEquals(ProjectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDeleteRunsOnlyOnceTheShownCodeIsTypedBack() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        var confirmed = 0
        val dialog: Dialog = DeleteWarnDialog(activity).setConfirmAction(listener = View.OnClickListener { confirmed++ })
        dialog.show()
        val first = dialog.findViewById<TextView>(R.id.tv_code)!!.text.toString()
        // Raises the first digit by one modulo 10, for example 4821 becomes 5821, so the typed
        // code differs from the shown one in just that place.
        Devices.typeDeleteCode(dialog, ((first[0] - '0' + 1) % 10).toString() + first.substring(1))
        assertEquals("验证码错误, 请重新输入", Devices.lastToast())
        // A wrong code neither runs the action nor closes the dialog.
        assertEquals(0, confirmed)
        assertTrue(dialog.isShowing)
        // The right code runs the action exactly once and closes the dialog.
        Devices.confirmDelete(dialog)
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theDrawerKeepsTheCurrentBookAndTheLastBookOfABookSet() {
        val main = StartSupport.syncedMain()
        val books = main.drawerList(R.id.book_list)
        assertTrue(waitFor { books.adapter!!.itemCount == 1 })
        books.click(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_book)!!.performClick()
        // The only book is also the current one, so the delete is refused before any code is asked
        // for.
        assertEquals("账本正在使用中，不可删除", Devices.lastToast())

        // with the project in use the book is no longer current, but it is the last one
        val projects = main.drawerList(R.id.project_list)
        assertTrue(waitFor { projects.adapter!!.itemCount == 1 })
        projects.click(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.select_project)!!.performClick()
        // currType 2 in the stored user extra shows that the project is now in use.
        assertTrue(waitFor { Devices.bg { BkDb.instance.userExtraDao().getUserExtra(BkApp.currUserId)!!.currType } == 2 })
        books.click(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_book)!!.performClick()
        Devices.confirmDelete()
        // The book is no longer current but is the last one; that refusal comes only after the
        // code is typed back and needs waiting.
        assertTrue(waitFor { Devices.lastToast() == "至少保留一个账本哦" })
        assertEquals(1, books.adapter!!.itemCount)
        // Both the drawer and Room still hold the one book.
        assertEquals(1, Devices.bg { BkDb.instance.bookDao().queryAllBook(BkApp.currGroupId).blockingGet() }.size)

        // offline, a switch back to the book leaves the project in use
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetworkInfo
        // Clearing the active network makes the app see no connection; finally puts back the saved
        // value.
        shadowOf(manager).setActiveNetworkInfo(null)
        try {
            books.click(0)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.select_book)!!.performClick()
            assertEquals("请检查网络连接", Devices.lastToast())
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network)
        }
        // The refused switch leaves the project in use.
        assertEquals(2, BkApp.currUser.userExtra.currType)
    }

    @Test
    fun theCurrentProjectIsNeitherDeletedNorFinished() {
        val project = projects().single()
        // Making the project current in memory is enough for both refusals below.
        BkApp.currUser.userExtra.currType = 2
        BkApp.currUser.userExtra.currProjectId = project.projectId
        val detail = detailOf(project)
        clickInEditDialog(detail, R.id.delete_project)
        assertEquals("项目正在使用中，不可删除", Devices.lastToast())
        clickInEditDialog(detail, R.id.finish_project)
        assertEquals("项目正在使用中，不可终止", Devices.lastToast())
        assertFalse(detail.isFinishing)
        // projectState stays 0, so the refused finish changed nothing in Room.
        assertEquals(listOf(0), projects().map { it.projectState })
    }

    @Test
    fun finishingAndDeletingAProjectNeedTheNetwork() {
        val project = addProject("装修")
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        try {
            val detail = detailOf(project)
            clickInEditDialog(detail, R.id.finish_project)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(waitFor { Devices.lastToast() == "请检查网络连接" })
            // Clearing the toasts stops the next wait from passing on the first refusal's toast.
            ShadowToast.reset()
            clickInEditDialog(detail, R.id.delete_project)
            Devices.confirmDelete()
            assertTrue(waitFor { Devices.lastToast() == "请检查网络连接" })
            assertFalse(detail.isFinishing)
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network)
        }
        // Both projects keep state 0, so neither the finish nor the delete took effect.
        assertEquals(listOf(0, 0), projects().map { it.projectState })
    }

    @Test
    fun aVisitorGetsTheSignInTipFromAProjectsDetail() {
        // Reseeding replaces the signed-in user with a visitor for the rest of the test.
        Devices.seedVisitor()
        val detail = detailOf(projects().single())
        // A visitor's tap on sub_title shows the sign-in tip dialog instead of doing the job.
        detail.findViewById<View>(R.id.sub_title)!!.performClick()
        assertEquals("游客不支持此功能，请先登录哦",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
