package com.belnerel.bk.view.numKeyboard

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The trade-entry keypad: the amount field keeps at most 9 integer digits and 2 decimals, and the
 * calculator adds and subtracts the typed amounts into the result shown.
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

    @Test
    fun calculatorAddsAndSubtracts() {
        // 3 + 4 - 1; then 0.5 + 0.6; then 9.99 - 0.09
        assertEquals("6", NumInputCalculator.calculate(listOf(NumInput("3"), NumInput(0), NumInput("4"), NumInput(1), NumInput("1"))))
        assertEquals("1.1", NumInputCalculator.calculate(listOf(NumInput("0.5"), NumInput(0), NumInput("0.6"))))
        assertEquals("9.9", NumInputCalculator.calculate(listOf(NumInput("9.99"), NumInput(1), NumInput("0.09"))))
        // A trailing operator is ignored; one amount comes back as typed; nothing gives 0.
        assertEquals("7", NumInputCalculator.calculate(listOf(NumInput("3"), NumInput(0), NumInput("4"), NumInput(1))))
        assertEquals("8.", NumInputCalculator.calculate(listOf(NumInput("8."))))
        assertEquals("0", NumInputCalculator.calculate(emptyList()))
    }
}
