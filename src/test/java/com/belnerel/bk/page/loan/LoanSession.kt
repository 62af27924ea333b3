package com.belnerel.bk.page.loan

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.sync.Devices
import com.chad.library.adapter.base.BaseQuickAdapter
import org.robolectric.Shadows.shadowOf

/**
 * Shared by the loan and trader screen tests (whose users are Devices.seedVisitor and
 * Devices.signInStored): a tap on a list's row.
 */
object LoanSession {

    // lays the list out and clicks the row whose adapter item passes the test
    fun pick(list: RecyclerView, test: (Any?) -> Boolean) {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        Devices.row(list, (0 until adapter.itemCount).first { test(adapter.getItem(it)) }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
