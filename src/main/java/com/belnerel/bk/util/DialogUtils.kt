/*
 * Forwards to BkUtil; the demo-mode dialog shows the missing-bookkeeping-right hint.
 */
package com.belnerel.bk.util

import android.app.Dialog
import android.content.Context

object DialogUtils {

    fun createDialog(ctx: Context, contentViewId: Int): Dialog = BkUtil.createDialog(ctx, content = contentViewId)

    fun showDemoModeDialog(ctx: Context) = BkUtil.showLockedHint(ctx)
}
