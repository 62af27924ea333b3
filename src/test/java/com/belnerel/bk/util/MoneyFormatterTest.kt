package com.belnerel.bk.util

import android.widget.EditText
import com.belnerel.bk.BkApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/**
 * Money as the screens show, store and take it.
 */
@RunWith(RobolectricTestRunner::class)
class MoneyFormatterTest {

    @Test
    fun formatsTwoDecimalsRoundedHalfUpWithTheSignAndNoGrouping() {
        // the ledgers negate expenses before formatting; 500 in and 200 out shows -200.00 out
        assertEquals("-200.00", BkUtil.formatMoney(-200.0))
        assertEquals("1234.50", MoneyFormatter.formatMoney(1234.5))
        assertEquals("1.01", MoneyFormatter.formatMoney(1.005))
        assertEquals("0.00", MoneyFormatter.formatMoney(-0.001))
        assertEquals("12345678.90", MoneyFormatter.formatMoney(12345678.9))
        assertEquals("12.5", MoneyFormatter.formatMoney(12.50, false))
        assertEquals("0", MoneyFormatter.formatMoney(0.0, false))
        // the edit screens fill their fields with it and parse the field back on save
        assertEquals(98765.43, MoneyFormatter.formatMoney(98765.432).toDouble(), 0.0)
    }

    @Test
    fun roundsAmountsBeforeTheyAreCheckedAndStored() {
        // TransferActivity rounds before refusing amounts that are not above 0
        assertEquals(0.0, MoneyFormatter.roundMoney(0.004), 0.0)
        assertEquals(2.68, CommonUtils.roundMoney(2.675), 0.0)
        assertEquals(-1.24, MoneyFormatter.normalizeMoney(-1.235), 0.0)
        // the analysis list shows percent with one decimal
        assertEquals("25.1", MoneyFormatter.round(1, 0.2506f * 100).toString())
    }

    @Test
    fun keypadNumbersParseAndSumToTwoDecimals() {
        assertEquals(0.0, MoneyFormatter.parseMoney(""), 0.0)
        assertEquals(0.0, MoneyFormatter.parseMoney("."), 0.0)
        assertEquals(12.0, MoneyFormatter.parseMoney("12."), 0.0)
        val sum = BigDecimal(MoneyFormatter.parseMoney("0.1")).add(BigDecimal(MoneyFormatter.parseMoney("0.2")))
        assertEquals("0.30", MoneyFormatter.keepDecimalPlaces(2, sum).toString())
    }

    @Test
    fun inputFieldsKeepTheirLimits() {
        val money = EditText(BkApp.requireAppContext)
        MoneyFormatter.addIntegerLimit(money)
        "1234567890".forEach { money.text.append(it) }
        assertEquals("123456789", money.text.toString())

        money.setText("")
        "12.345".forEach { money.text.append(it) }
        assertEquals("12.34", money.text.toString())

        // a pasted amount that breaks the rule is refused whole
        money.setText("1.234")
        assertEquals("", money.text.toString())
        money.setText(".5")
        assertEquals(".5", money.text.toString())

        val rate = EditText(BkApp.requireAppContext)
        CommonUtils.setRateView(rate, 3)
        "4.3501".forEach { rate.text.append(it) }
        assertEquals("4.350", rate.text.toString())

        val memo = EditText(BkApp.requireAppContext)
        MoneyFormatter.addCharacterLimit(memo, 15)
        memo.setText("a".repeat(20))
        assertEquals(15, memo.text.length)
    }
}
