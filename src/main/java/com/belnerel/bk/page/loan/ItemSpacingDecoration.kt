/*
 * Gives each grid item the given spacing on its right and bottom edges and none above, so gaps
 * fall between and after items.
 */
package com.belnerel.bk.page.loan

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        outRect.right = spacing
        outRect.bottom = spacing
        outRect.top = 0
    }
}
