/*
 * Forwards each click to the given listener's onSubTitleClick.
 */
package com.belnerel.bk.util

import android.view.View

class SubTitleClickAdapter (private val listener: ToolbarHelper.ClickListener) : View.OnClickListener {

    override fun onClick(view: View) {
        listener.onSubTitleClick()
    }
}
