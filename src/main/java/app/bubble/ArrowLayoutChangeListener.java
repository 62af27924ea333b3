package app.bubble;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Tells the view a BubbleDrawable is drawn in that the arrow changed its padding or size.
 */
final class ArrowLayoutChangeListener {

    private ArrowLayoutChangeListener() {
    }

    static void onStateChanged(Drawable drawable) {
        if (drawable.getCallback() instanceof View) {
            ((View) drawable.getCallback()).refreshDrawableState();
        }
    }

    static void onLayoutChanged(Drawable drawable) {
        if (drawable.getCallback() instanceof View) {
            ((View) drawable.getCallback()).requestLayout();
        }
    }
}
