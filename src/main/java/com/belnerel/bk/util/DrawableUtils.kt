package com.belnerel.bk.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.belnerel.bk.BkApp

/**
 * 工具类，用于创建代码Drawable
 */
object DrawableUtils {

    /**
     * 创建圆角矩形 Drawable
     *
     * @param context 上下文
     * @param colorRes 颜色资源 ID
     * @param radiusDp 圆角半径，以 dp 为单位
     * @return Drawable 对象
     */
    fun createRoundedDrawable(context: Context, colorRes: Int, radiusDp: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(context, colorRes))
        drawable.cornerRadius = com.blankj.utilcode.util.SizeUtils.dp2px(radiusDp.toFloat()).toFloat()
        return drawable
    }

    /**
     * 创建部分圆角的 Drawable
     *
     * @param context 上下文
     * @param colorRes 颜色资源 ID
     * @param radiusDp 圆角半径，以 dp 为单位
     * @param l_t_r_b 指定哪些角为圆角
     * @return Drawable 对象
     */
    fun createPartialRoundedDrawable(context: Context, colorRes: Int, radiusDp: Int, l_t_r_b: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(context, colorRes))
        val radius = com.blankj.utilcode.util.SizeUtils.dp2px(radiusDp.toFloat()).toFloat()
        val radii: FloatArray?
        radii = when (l_t_r_b) {
            16 -> // Left
                floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            17 -> // Right
                floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            18 -> // Top
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            19 -> // Bottom
                floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            else ->
                null
        }
        // Codes other than 16–19 produce null here instead of a radius array.
        drawable.cornerRadii = radii
        return drawable
    }

    // 用于缓存已加载的 drawable 资源 ID
    private val drawableCache: HashMap<String, Int> = HashMap()

    /**
     * 根据图片名称加载对应的 drawable 资源
     *
     * @param icon 图标名称
     * @return Drawable 对象
     */
    fun loadDrawableByName(icon: String?): Drawable? {
        // A null or empty name returns null without a resource lookup.
        if (icon == null || icon == "") {
            return null
        }

        // 检查缓存中是否已存在该 icon 对应的 drawable 资源 ID
        var id = drawableCache[icon]
        val resources: Resources = BkApp.requireAppContext.resources

        // Only IDs that were found are cached. A name with no matching drawable is looked up again
        // on every call.
        if (id == null) {
            id = resources.getIdentifier(icon, "drawable", BkApp.requireAppContext.packageName)
            if (id == 0) {
                return null
            }
            drawableCache[icon] = id
        }

        return resources.getDrawable(id, null)
    }

    /**
     * 创建边框圆角矩形 Drawable
     *
     * @param context 上下文
     * @param colorRes 边框颜色资源 ID
     * @param radiusDp 圆角半径，以 dp 为单位
     * @param strokeWidthDp 边框宽度，以 dp 为单位
     * @return Drawable 对象
     */
    fun createStrokeDrawable(context: Context, colorRes: Int, radiusDp: Int, strokeWidthDp: Float): GradientDrawable {
        // No fill color is set here, so only the stroke and the corner radius are applied.
        val drawable = GradientDrawable()
        drawable.setStroke(com.blankj.utilcode.util.SizeUtils.dp2px(strokeWidthDp), ContextCompat.getColor(context, colorRes))
        drawable.cornerRadius = com.blankj.utilcode.util.SizeUtils.dp2px(radiusDp.toFloat()).toFloat()
        return drawable
    }

    /**
     * 创建带边框的部分圆角 Drawable
     *
     * @param context 上下文
     * @param colorRes 颜色资源 ID
     * @param radiusDp 圆角半径，以 dp 为单位
     * @param strokeWidthDp 边框宽度，以 dp 为单位
     * @param corners 指定哪些角为圆角
     * @return Drawable 对象
     */
    fun createStrokePartialRoundedDrawable(context: Context, colorRes: Int, radiusDp: Int, strokeWidthDp: Int, corners: Int): GradientDrawable {
        // Uses the same corner codes and array layout as createPartialRoundedDrawable. Only a
        // stroke is set, with no fill.
        val drawable = GradientDrawable()
        drawable.setStroke(com.blankj.utilcode.util.SizeUtils.dp2px(strokeWidthDp.toFloat()), ContextCompat.getColor(context, colorRes))
        val radius = com.blankj.utilcode.util.SizeUtils.dp2px(radiusDp.toFloat()).toFloat()
        val radii: FloatArray?
        radii = when (corners) {
            16 -> // Left
                floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            17 -> // Right
                floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            18 -> // Top
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            19 -> // Bottom
                floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            else ->
                null
        }
        drawable.cornerRadii = radii
        return drawable
    }
}
