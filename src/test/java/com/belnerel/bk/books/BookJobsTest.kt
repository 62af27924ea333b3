/*
 * Exercises a signed-in user's book and book set jobs against a local server shared by the class.
 * Before each test, the stored user is signed in and every event bus event is collected into
 * events, so assertions can check the BookChangedEvent and BookSetEvent each job sends. The
 * screens are driven under Robolectric, and their results are then read back from Room on a
 * background thread. The drawer tests go through the main screen from StartSupport.syncedMain, lay
 * its lists out so rows exist, and drive the list adapter's drag callbacks by hand.
 */
package com.belnerel.bk.books

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.BookAdapter
import com.belnerel.bk.bus.BookChangedEvent
import com.belnerel.bk.bus.BookSetEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.dialog.CoverSelectDialog
import com.belnerel.bk.page.book.BookActivity
import com.belnerel.bk.page.book.BookSetActivity
import com.belnerel.bk.page.main.MainActivity
import com.belnerel.bk.start.StartSupport
import com.belnerel.bk.start.StartSupport.click
import com.belnerel.bk.start.StartSupport.drawerList
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.waitFor
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Books and book sets as a signed-in user keeps them: add and rename a book, reorder the drawer's
 * books and projects by drag, delete a book from the drawer, add a book set.
 */
@RunWith(RobolectricTestRunner::class)
class BookJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stop() = Devices.stopServer()
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val events = ArrayList<Any>()

    @Before
    fun signIn() {
        Devices.signInStored()
        // Subscribed before the screen acts, so each job's event is caught.
        BkApp.requireEventBus.observeEvents().subscribe { events.add(it) }
    }

    private val bookSetId get() = BkApp.currUser.userExtra.currBookSetId

    /**
     * Reads the current book set's books in the order the DAO returns them, which the drag test
     * compares against.
     */
    private fun books(): List<Book> = Devices.bg {
        BkDb.instance.bookDao().queryAllBookInBookSet(BkApp.currGroupId, bookSetId).blockingGet()
    }

    @Test
    fun aBookIsAddedWithItsNameAndTheCoverPicked() {
        val activity = Robolectric.buildActivity(BookActivity::class.java, BookActivity.createAddIntent()).setup().get()
        activity.findViewById<View>(R.id.camera)!!.performClick()
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("CoverSelDialog") != null })
        // The cover sheet is a DialogFragment; its rows live in the dialog it holds.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("CoverSelDialog") as DialogFragment).dialog!!
        val covers = dialog.findViewById<RecyclerView>(R.id.cover_list)!!
        Devices.row(covers, 2).performClick()
        // The saved cover should be the name at the same index (2) as the row that was tapped.
        val picked = activity.resources.getStringArray(R.array.def_cover_name)[2]

        activity.findViewById<EditText>(R.id.name)!!.setText("旅行")
        // sub_title is the add screen's save control; finishing the activity marks a successful
        // save.
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        assertTrue(waitFor { activity.isFinishing })

        val book = books().single { it.name == "旅行" }
        assertEquals(picked, book.cover)
        assertEquals("添加成功", Devices.lastToast())
        // The add sends exactly one BookChangedEvent, with type 0, for the new book.
        assertEquals(listOf(book.bookId to 0), events.filterIsInstance<BookChangedEvent>().map { it.book!!.bookId to it.type })

        // the cover sheet outlives a rotation
        val again = Robolectric.buildActivity(BookActivity::class.java, BookActivity.createAddIntent()).setup()
        again.get().findViewById<View>(R.id.camera)!!.performClick()
        assertTrue(waitFor { again.get().supportFragmentManager.findFragmentByTag("CoverSelDialog") != null })
        // After recreate(), the fragment manager still holds a CoverSelectDialog under the same
        // tag.
        assertTrue(again.recreate().get().supportFragmentManager.findFragmentByTag("CoverSelDialog") is CoverSelectDialog)
    }

    @Test
    fun aBookIsRenamed() {
        // The stored user starts with exactly one book in the current book set.
        val book = books().single()
        val activity = Robolectric.buildActivity(BookActivity::class.java, BookActivity.createEditIntent(book)).setup().get()
        assertEquals(book.name, activity.findViewById<EditText>(R.id.name)!!.text.toString())
        activity.findViewById<EditText>(R.id.name)!!.setText("家庭账本")
        activity.findViewById<View>(R.id.save)!!.performClick()
        assertTrue(waitFor { activity.isFinishing })

        assertEquals(listOf(book.bookId to "家庭账本"), books().map { it.bookId to it.name })
        // A rename sends one BookChangedEvent, with type 1.
        assertEquals(1, events.filterIsInstance<BookChangedEvent>().single().type)
    }

    /** A second book in the current book set, added on the server and kept here as a sync keeps it. */
    private fun addBook(name: String): Book {
        val book = Devices.addBook(name)
        Devices.bg { BkDb.instance.bookDao().addModifyBook(book, false) }
        // A result without a book fails here at !!.
        return book.book!!
    }

    /** The main screen's drawer list, once it holds count rows. */
    private fun drawerList(main: MainActivity, id: Int, count: Int): RecyclerView {
        val list = main.drawerList(id)
        assertTrue(waitFor { list.adapter!!.itemCount == count })
        // Measuring and laying out at a fixed 800×2000 creates the view holders; without this step
        // findViewHolderForAdapterPosition would find none.
        list.measure(0, 0)
        list.layout(0, 0, 800, 2000)
        return list
    }

    /** Drags the first row below the second, as the list's ItemTouchHelper drives its adapter. */
    private fun dragFirstBelowSecond(list: RecyclerView) {
        val adapter = list.adapter as BaseItemDraggableAdapter<*, *>
        val first = list.findViewHolderForAdapterPosition(0)!!
        // Start, move onto row 1, then end is the order a real drag produces; with two rows this
        // swaps them.
        adapter.onItemDragStart(first)
        adapter.onItemDragMoving(first, list.findViewHolderForAdapterPosition(1)!!)
        adapter.onItemDragEnd(first)
    }

    @Test
    fun booksAndProjectsReorderByDragInTheDrawerAndTheOrderIsSaved() {
        addBook("旅行")
        // Gives the drawer two projects, so one drag reverses their order.
        SignedIn.addProject("装修", orderNum = 2)
        val main = StartSupport.syncedMain()

        val books = books()
        dragFirstBelowSecond(drawerList(main, R.id.book_list, 2))
        // Swapping two items reverses the order read before the drag; the saved order must match
        // that reversal.
        val bookOrder = books.reversed().map { it.bookId }
        assertTrue(waitFor { books().map { it.bookId } == bookOrder })

        val projects = SignedIn.projects()
        dragFirstBelowSecond(drawerList(main, R.id.project_list, 2))
        val projectOrder = projects.reversed().map { it.projectId }
        assertTrue(waitFor { SignedIn.projects().map { it.projectId } == projectOrder })
        // The toast confirms the reordered order was saved.
        assertEquals("保存顺序成功", Devices.lastToast())
    }

    @Test
    fun aBookIsDeletedFromTheDrawerOnceItsCodeIsTypedBack() {
        val kept = books().single()
        val added = addBook("旅行")
        val main = StartSupport.syncedMain()
        val list = drawerList(main, R.id.book_list, 2)
        // The row is found by id in the adapter data, since its position is not fixed.
        list.click((list.adapter as BookAdapter).data.indexOfFirst { it.bookId == added.bookId })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_book)!!.performClick()
        // The delete runs only once confirmDelete has typed the dialog's code back.
        Devices.confirmDelete()

        assertTrue(waitFor { list.adapter!!.itemCount == 1 })
        assertEquals(listOf(kept.bookId), books().map { it.bookId })
        // A delete sends one BookChangedEvent, with type 2, for the deleted book.
        assertEquals(listOf(added.bookId to 2), events.filterIsInstance<BookChangedEvent>().map { it.book!!.bookId to it.type })
    }

    @Test
    fun aBookSetIsAddedWithItsFirstBookAndProject() {
        val activity = Robolectric.buildActivity(BookSetActivity::class.java).setup().get()
        // The spaces around the name are stripped; the set is found below as 公司.
        activity.findViewById<EditText>(R.id.name)!!.setText(" 公司 ")
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        assertTrue(waitFor { activity.isFinishing })

        val set = Devices.bg { BkDb.instance.bookSetDao().queryAllBookSet(BkApp.currGroupId).blockingGet() }.single { it.name == "公司" }
        // A new book set comes with one book and one project of its own.
        assertEquals(1, Devices.bg { BkDb.instance.bookDao().queryAllBookInBookSet(BkApp.currGroupId, set.bookSetId).blockingGet() }.size)
        assertEquals(1, Devices.bg { BkDb.instance.projectDao().getProjectsInBookSet(BkApp.currGroupId, set.bookSetId).blockingGet() }.size)
        assertEquals(set.bookSetId, events.filterIsInstance<BookSetEvent>().single().bookSet!!.bookSetId)
    }
}
