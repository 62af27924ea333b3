package com.belnerel.bk.adapter

import android.view.View

// Consumes clicks so that they have no effect
internal object NoOpClickListener : View.OnClickListener {
    /**
     * The empty body still makes the view clickable, so the tap is consumed.
     */
    override fun onClick(v: View) {}
}
