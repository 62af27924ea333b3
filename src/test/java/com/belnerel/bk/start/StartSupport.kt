package com.belnerel.bk.start

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.page.main.BookProjectFragment
import com.belnerel.bk.page.main.MainActivity
import com.belnerel.bk.sync.Devices
import com.torrizo.bk.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the start tests share: the main screen, the page its ledger tab shows, a tap on a drawer row, a wait that lets time pass. */
object StartSupport {

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The main screen of a signed-in user once the sync it starts with has ended (its toast would cover later ones). */
    fun syncedMain(): MainActivity {
        lateinit var main: MainActivity
        Devices.syncResult { main = main() }
        return main
    }

    /** The page BookProjectFragment shows (book ledger or project), once it shows one. */
    fun MainActivity.ledgerPage(): Fragment? {
        val host = supportFragmentManager.fragments.filterIsInstance<BookProjectFragment>().single()
        return host.childFragmentManager.fragments.singleOrNull { !it.isHidden }
    }

    /** A list of the drawer (book_list or project_list; the analysis tab has a project_list of its own). */
    fun MainActivity.drawerList(id: Int): RecyclerView = findViewById<View>(R.id.book_project_pager)!!.findViewById(id)!!

    /** Taps the row at position, as a finger does. */
    fun RecyclerView.click(position: Int) = Devices.row(this, position).performClick()

    /** Runs the main looper, its clock moving on (the drawer posts with a delay), until check() holds; 5 s at most. */
    fun waitFor(check: () -> Boolean): Boolean {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (check()) return true
            Thread.sleep(50)
        }
        return false
    }
}
