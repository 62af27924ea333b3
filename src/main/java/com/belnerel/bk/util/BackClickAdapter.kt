/*
 * Click listener that sends every click on its view to the activity's back handling.
 */
package com.belnerel.bk.util

import android.view.View
import com.belnerel.bk.page.BaseActivity

class BackClickAdapter (private val activity: BaseActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
