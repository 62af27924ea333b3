package com.belnerel.bk.page

import android.os.Looper
import android.widget.TextView
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The progress dialog the screens show while they wait for the server or a sync.
 */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun oneProgressDialogShowsTheLatestTextUntilDismissed() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.showDialog()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("数据处理中，请稍后...", dialog.findViewById<TextView>(R.id.dialog_text)!!.text.toString())

        // a second call from a worker thread reuses the dialog with the new text
        val worker = Thread { activity.showDialog("数据同步中，请稍后...") }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals("数据同步中，请稍后...", dialog.findViewById<TextView>(R.id.dialog_text)!!.text.toString())

        activity.dismissProgressDialog()
        assertFalse(dialog.isShowing)
    }
}
