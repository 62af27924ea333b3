package com.belnerel.bk.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.belnerel.bk.BkApp
import com.torrizo.bk.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Money shown and typed in the app: two decimals, rounded half up.
 */
object MoneyFormatter {

    /**
     * Two decimals with a "-" for negatives and no grouping, so an edit field can parse the text
     * back: 1234.5 gives "1234.50". Without keepZeros trailing zeros go: "1234.5", "12".
     */
    fun formatMoney(money: Double, keepZeros: Boolean = true): String {
        val value = keepDecimalPlaces(2, BigDecimal.valueOf(money))
        if (keepZeros) {
            return value.toPlainString()
        }
        return if (value.signum() == 0) "0" else value.stripTrailingZeros().toPlainString()
    }

    fun format(money: Double): String = formatMoney(money)

    /**
     * A day's total in the trade list header.
     */
    fun formatDayMoney(money: Double): String = formatMoney(money)

    /**
     * The amount in the accent colour when it is income (zero or more), else in the text colour.
     */
    fun withColor(money: Double): CharSequence {
        val text = SpannableString(formatMoney(money))
        val color = ContextCompat.getColor(BkApp.requireAppContext, if (money < 0) R.color.text_primary else R.color.accent)
        text.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Rounds half up to scale decimals as the number reads: round(1, 25.05f) is 25.1.
     */
    fun round(scale: Int, value: Float): Float {
        return keepDecimalPlaces(scale, BigDecimal(value.toString())).toFloat()
    }

    /**
     * Two decimals, half up as the amount reads: 2.675 gives 2.68, 0.004 gives 0.
     */
    fun roundMoney(money: Double): Double = keepDecimalPlaces(2, BigDecimal.valueOf(money)).toDouble()

    fun normalizeMoney(money: Double): Double = roundMoney(money)

    fun keepDecimalPlaces(scale: Int, value: BigDecimal): BigDecimal {
        return value.setScale(scale, RoundingMode.HALF_UP)
    }

    /**
     * A number typed on the keypad; an empty or unfinished entry ("", ".") counts as 0.
     */
    fun parseMoney(money: String): Double = money.toDoubleOrNull() ?: 0.0

    /**
     * Money input: at most 9 integer digits and 2 decimals.
     */
    fun addIntegerLimit(editText: EditText) {
        editText.filters = arrayOf(MoneyInputFilter(2))
    }

    fun setMoneyInput(editText: EditText) = addIntegerLimit(editText)

    fun setMaxLength(editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun addCharacterLimit(editText: EditText, maxLength: Int) = setMaxLength(editText, maxLength)

    fun limitInputLength(editText: EditText, maxLength: Int) = setMaxLength(editText, maxLength)

    fun setWindowAlpha(activity: Activity, alpha: Float) = BkUtil.setBackgroundAlpha(activity, alpha)

    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun createDialog(ctx: Context, layoutId: Int): Dialog = BkUtil.createDialog(ctx, content = layoutId)

    fun showVisitorDialog(ctx: Context) = BkUtil.showVisitorDialog(ctx)

    fun showVisitorLoginDialog(ctx: Context) = BkUtil.showVisitorDialog(ctx)

    fun showVisitorTip(ctx: Context) = BkUtil.showVisitorDialog(ctx)

    fun promptLogin(ctx: Context) = BkUtil.showVisitorDialog(ctx)

    fun showEditForbiddenDialog(ctx: Context) = BkUtil.showLockedHint(ctx)

    fun showVipTip(ctx: Context, hint: String) = BkUtil.showVipHint(ctx, hint)

    /**
     * The add-image button: takes a photo for a list that holds count images.
     */
    fun showImageLimit(activity: Activity, count: Int) = CommonUtils.startToSelectImage(activity, count)

    object ColorUtils {

        fun formatMoney(money: Double): String = MoneyFormatter.formatMoney(money)

        fun parseColor(color: String): Int = Color.parseColor(color)

        fun showVisitorSyncTip(ctx: Context) = BkUtil.showVisitorDialog(ctx)

        fun showTakeAccountRestrictedTip(ctx: Context) = BkUtil.showLockedHint(ctx)
    }

    /**
     * Rejects an edit whose result is not a plain amount of at most 9 integer digits and
     * decimalDigits decimals ("12.", ".5" and "" pass).
     */
    internal class MoneyInputFilter(decimalDigits: Int) : InputFilter {

        private val pattern = Regex("\\d{0,9}(\\.\\d{0,$decimalDigits})?")

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
            return if (pattern.matches(result)) null else ""
        }
    }
}
