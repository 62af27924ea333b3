/*
 * Implements all three TextWatcher methods as no-ops, so subclasses override only the callbacks
 * they need, such as afterTextChanged.
 */
package com.belnerel.bk.listener

import android.text.Editable
import android.text.TextWatcher

open class SimpleTextWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }
    
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                   after: Int) {
    }
    
    override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                               count: Int) {
    }
}
