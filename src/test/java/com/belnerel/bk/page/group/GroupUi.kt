package com.belnerel.bk.page.group

import android.app.Dialog
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** What the group screens' tests read as a user: the latest dialog and its message. */
object GroupUi {

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun hint(): String? = dialog().findViewById<TextView>(android.R.id.message)?.text?.toString()
}
