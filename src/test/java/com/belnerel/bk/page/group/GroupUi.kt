package com.belnerel.bk.page.group

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.sync.Devices.waitFor
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the group screens' tests do as a user: read toasts and dialogs, tap a list's row. */
object GroupUi {

    fun lastToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun hint(): String? = dialog().findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The view of row [position] once the list has laid it out. */
    fun row(list: RecyclerView, position: Int): View {
        assertTrue(waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(position) != null
        })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
