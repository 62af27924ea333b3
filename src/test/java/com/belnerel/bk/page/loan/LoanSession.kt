package com.belnerel.bk.page.loan

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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
        // the row may lie below the first screenful
        (0 until adapter.itemCount).firstOrNull { test(adapter.getItem(it)) }?.let { list.scrollToPosition(it) }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.first { test(adapter.getItem(list.getChildAdapterPosition(it))) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
