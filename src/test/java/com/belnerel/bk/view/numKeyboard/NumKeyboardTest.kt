package com.belnerel.bk.view.numKeyboard

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The trade-entry keypad: the amount field keeps at most 9 integer digits and 2 decimals.
 */
@RunWith(RobolectricTestRunner::class)
class NumKeyboardTest {

    private fun typed(text: String): String {
        val view = NumMoneyView(RuntimeEnvironment.getApplication())
        view.setText(text)
        return view.text.toString()
    }

    @Test
    fun amountFieldLimitsDigits() {
        assertEquals("12.34", typed("12.345"))
        assertEquals("123456789", typed("1234567890"))
        assertEquals("5", typed("05"))
        assertEquals("0.5", typed("0.5"))
    }
}
