/*
 * Replacement written for this project: romandanylyk's PageIndicatorView (com.rd) is served by no
 * registry, so this is a small working one: a centred row of dots, one per page, the selected one
 * in the selected colour. The layout sets piv_count, piv_radius, piv_padding, piv_selectedColor
 * and piv_unselectedColor as the library's attributes of those names.
 */
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount = 3;
    private int mRadius;
    private int mPadding;
    private int mSelectedColor = 0xFFFFFFFF;
    private int mUnselectedColor = 0x33FFFFFF;
    private int mSelection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = (int) (6 * density);
        mPadding = (int) (8 * density);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int attrId = attrs.getAttributeNameResource(i);
            if (attrId == 0) {
                continue;
            }
            TypedArray value = context.obtainStyledAttributes(attrs, new int[]{attrId});
            switch (attrs.getAttributeName(i)) {
                case "piv_count":
                    mCount = value.getInt(0, mCount);
                    break;
                case "piv_radius":
                    mRadius = value.getDimensionPixelSize(0, mRadius);
                    break;
                case "piv_padding":
                    mPadding = value.getDimensionPixelSize(0, mPadding);
                    break;
                case "piv_selectedColor":
                    mSelectedColor = value.getColor(0, mSelectedColor);
                    break;
                case "piv_unselectedColor":
                    mUnselectedColor = value.getColor(0, mUnselectedColor);
                    break;
                default:
                    break;
            }
            value.recycle();
        }
    }

    /** Marks the dot of the page at position; a position outside the dots is ignored. */
    public void setSelection(int position) {
        if (position >= 0 && position < mCount && position != mSelection) {
            mSelection = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mPadding + getPaddingLeft() + getPaddingRight();
        int height = 2 * mRadius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mPadding;
        float x = (getWidth() - rowWidth) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelection ? mSelectedColor : mUnselectedColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mPadding;
        }
    }
}
