/*
 * Most helpers here forward money formatting, input length limits, hint dialogs and file saving to
 * MoneyFormatter and BkUtil. saveImageToGallery draws an ImageView into a bitmap and passes it to
 * ShareImageHelper.
 */
package com.belnerel.bk.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.StringRes
import java.io.File

/**
 * The app's own helpers (not blankj's ColorUtils).
 */
object ColorUtils {

    fun formatMoney(money: Double): String = MoneyFormatter.formatMoney(money)

    /**
     * This replaces every existing filter on the field with a single length filter, and so does
     * setInputMaxLength.
     */
    fun setMaxLength(editText: EditText, maxLength: Int) = MoneyFormatter.setMaxLength(editText, maxLength)

    fun setInputMaxLength(editText: EditText, maxLength: Int) = MoneyFormatter.setMaxLength(editText, maxLength)

    fun showVisitorDialog(ctx: Context) = BkUtil.showVisitorDialog(ctx)

    fun showVisitorTipDialog(ctx: Context) = BkUtil.showVisitorDialog(ctx)

    fun showUnsupportVisitorMessage(ctx: Context) = BkUtil.showVisitorDialog(ctx)

    /**
     * Shows the hint for a member without the bookkeeping right.
     */
    fun showGroupTipDialog(ctx: Context) = BkUtil.showLockedHint(ctx)

    fun showVipHint(ctx: Context, @StringRes hint: Int) = BkUtil.showVipHint(ctx, hint)

    fun showVipDialog(ctx: Context, @StringRes hint: Int) = BkUtil.showVipHint(ctx, hint)

    /**
     * A file of the same name in filesDir is overwritten.
     */
    fun saveToFile(bytes: ByteArray, name: String): File = BkUtil.saveToFile(bytes, name)

    /**
     * Draws what the view shows into a bitmap and saves it to the gallery under name.
     */
    fun saveImageToGallery(ctx: Context, imageView: ImageView, name: String): String {
        // The bitmap takes the view's current size. Before layout that size is 0, and createBitmap
        // throws IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.ARGB_8888)
        imageView.draw(Canvas(bitmap))
        return ShareImageHelper.saveImage(ctx, name, bitmap)
    }
}
