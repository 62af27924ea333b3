package com.belnerel.bk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that shows the app's icons by drawable name (bill types, accounts). Loaded icons
 * are kept in a shared cache that clearCache empties when memory runs low. An ImageState tints
 * the icon with its color; a selected state draws the icon white on a circle of the selected
 * color. android:src and the plain setImage* calls work as in any ImageView.
 */
class BkImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selectedColor: Int? = null

    companion object {
        private val cache = HashMap<String, Drawable.ConstantState>()

        @JvmStatic
        fun clearCache() {
            cache.clear()
        }

        private fun parseColor(color: String?): Int? {
            return if (TextUtils.isEmpty(color)) null else Color.parseColor(color)
        }
    }

    /**
     * One icon's look: its drawable name, its color, and the fill color when it is selected.
     * Colors are color strings such as "#ff565656".
     */
    class ImageState {
        internal var iconName: String? = null
        internal var iconColor: String? = null
        internal var selectedColor: String? = null

        fun setIconName(iconName: String?) {
            this.iconName = iconName
        }

        fun setIconColor(iconColor: String?) {
            this.iconColor = iconColor
        }

        fun setSelectedColor(selectedColor: String?) {
            this.selectedColor = selectedColor
        }
    }

    /**
     * Shows the drawable of that name untinted; an unknown name clears the image.
     */
    fun setImageName(name: String?) {
        selectedColor = null
        clearColorFilter()
        setImageDrawable(loadDrawable(name))
    }

    fun setImageState(state: ImageState) {
        setImageDrawable(loadDrawable(state.iconName))
        selectedColor = parseColor(state.selectedColor)
        val tint = if (selectedColor != null) Color.WHITE else parseColor(state.iconColor)
        if (tint == null) clearColorFilter() else setColorFilter(tint)
        invalidate()
    }

    private fun loadDrawable(name: String?): Drawable? {
        if (TextUtils.isEmpty(name)) {
            return null
        }
        var constantState = cache[name!!]
        if (constantState == null) {
            val id = resources.getIdentifier(name, "drawable", context.packageName)
            if (id == 0) {
                return null
            }
            val drawable = resources.getDrawable(id, null)
            constantState = drawable.constantState ?: return drawable
            cache[name] = constantState
        }
        // Each view gets its own drawable so a color filter on one doesn't tint the others.
        return constantState.newDrawable(resources).mutate()
    }

    override fun onDraw(canvas: Canvas) {
        selectedColor?.let {
            circlePaint.color = it
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, circlePaint)
        }
        super.onDraw(canvas)
    }
}
