/*
 * Activity whose single override just passes action-mode completion to BaseActivity.
 */
package com.belnerel.bk.page.loan

import android.view.ActionMode
import com.belnerel.bk.page.BaseActivity

class LoanTradeDetailActivity: BaseActivity(){

    override fun onActionModeFinished(mode: ActionMode?) {
        super.onActionModeFinished(mode)
    }

}
