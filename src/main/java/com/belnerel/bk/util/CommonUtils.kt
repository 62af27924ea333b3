package com.belnerel.bk.util

import android.app.Activity
import android.widget.EditText

object CommonUtils {

    fun setMoneyView(editText: EditText) = MoneyFormatter.setMoneyInput(editText)

    /**
     * A rate: at most 9 integer digits and decimalDigits decimals.
     */
    fun setRateView(editText: EditText, decimalDigits: Int) {
        editText.filters = arrayOf(MoneyFormatter.MoneyInputFilter(decimalDigits))
    }

    fun setMemoView(editText: EditText, maxLength: Int) = MoneyFormatter.setMaxLength(editText, maxLength)

    /**
     * Adds an image to a list that holds count of at most 4: opens the camera, whose photo comes
     * back to the activity under request code 528.
     */
    fun startToSelectImage(activity: Activity, count: Int) {
        if (count < 4) {
            CameraHelper.startCameraCapture(activity)
        }
    }

    fun roundMoney(money: Double): Double = MoneyFormatter.roundMoney(money)

    fun formatMoney(money: Double): String = MoneyFormatter.formatMoney(money)
}
