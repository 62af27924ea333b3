/*
 * Builds a full-width dialog anchored to the bottom of the screen and forwards VIP and login hints
 * to BkUtil.
 */
package com.belnerel.bk.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.torrizo.bk.R

object DialogUtil {

    /**
     * A full-width dialog at the bottom of the screen showing the layout; the caller shows it.
     */
    fun showLayoutByBottom(ctx: Context, layoutId: Int): Dialog {
        val dialog = Dialog(ctx, R.style.DatePickerBottomDialog)
        dialog.setContentView(layoutId)
        // A tap outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true)
        // If the dialog has no window, it keeps the position and size from its style.
        dialog.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.windowAnimations = R.style.DatePickerDialogAnim
            it.attributes = lp
        }
        return dialog
    }

    fun showVipDialog(ctx: Context, hint: String) = BkUtil.showVipHint(ctx, hint)

    /**
     * Shows the visitor hint asking the user to log in.
     */
    fun showLoginDialog(ctx: Context) = BkUtil.showVisitorDialog(ctx)
}
