/*
 * Replacement written for this project: the com.bossbk.tablayout fork of QMUI's QMUITabSegment is
 * served by no registry, so this is a small working tab strip (a scrolling row of text tabs with an
 * indicator under the selected one) with only the members the app calls.
 */
package com.bossbk.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    private final LinearLayout mContentLayout;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private int mSelectedIndex = -1;
    private int mSelectedColor = Color.BLACK;
    private int mNormalColor = Color.GRAY;
    private int mTabTextSize;
    private int mItemSpace;
    private Drawable mIndicatorDrawable;

    private ViewPager mViewPager;
    private boolean mUseAdapterTitle;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private ViewPager.OnAdapterChangeListener mAdapterChangeListener;
    private OnTabSelectedListener mPagerSelectedListener;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContentLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public QMUITabSegment addTab(Tab tab) {
        mTabs.add(tab);
        mContentLayout.addView(createTabView(mTabs.size() - 1));
        updateTabViews();
        return this;
    }

    /** Rebuilds the tab views from the added tabs and follows the pager's page, if any. */
    public void notifyDataChanged() {
        mContentLayout.removeAllViews();
        for (int i = 0; i < mTabs.size(); i++) {
            mContentLayout.addView(createTabView(i));
        }
        if (mSelectedIndex >= mTabs.size()) {
            mSelectedIndex = -1;
        }
        updateTabViews();
        if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
            selectTab(mViewPager.getCurrentItem());
        }
    }

    private TextView createTabView(final int index) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(mTabs.get(index).text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        return view;
    }

    private void updateTabViews() {
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            TextView view = (TextView) mContentLayout.getChildAt(i);
            view.setTextColor(i == mSelectedIndex ? mSelectedColor : mNormalColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = i == 0 ? 0 : mItemSpace;
            view.setLayoutParams(lp);
        }
        invalidate();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        updateTabViews();
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        updateTabViews();
    }

    /** The tab text size in pixels. */
    public void setTabTextSize(int size) {
        mTabTextSize = size;
        updateTabViews();
    }

    /** The gap between neighbouring tabs, in pixels. */
    public void setItemSpaceInScrollMode(int itemSpace) {
        mItemSpace = itemSpace;
        updateTabViews();
    }

    /** Drawn under the selected tab, as wide as the tab and as high as the drawable. */
    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        mIndicatorDrawable = indicatorDrawable;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /** Selects the tab and tells the listeners; an index out of range or already selected does nothing. */
    public void selectTab(int index) {
        if (index < 0 || index >= mTabs.size() || index == mSelectedIndex) {
            return;
        }
        mSelectedIndex = index;
        updateTabViews();
        View tabView = mContentLayout.getChildAt(index);
        smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onTabSelected(index);
        }
    }

    /**
     * Ties the tabs to the pager both ways: a selected tab turns the pager to its page, and a page
     * turned selects its tab. With useAdapterTitle false the tabs added by hand stay; with true
     * they are replaced by the adapter's page titles.
     */
    public void setupWithViewPager(final ViewPager viewPager, boolean useAdapterTitle) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
            mListeners.remove(mPagerSelectedListener);
        }
        mViewPager = viewPager;
        mUseAdapterTitle = useAdapterTitle;
        if (viewPager == null) {
            return;
        }
        if (mPageChangeListener == null) {
            mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            };
            mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    populateFromPagerAdapter();
                }
            };
        }
        mPagerSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        addOnTabSelectedListener(mPagerSelectedListener);
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        if (mUseAdapterTitle) {
            mTabs.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                mTabs.add(new Tab(adapter.getPageTitle(i)));
            }
            notifyDataChanged();
        } else if (adapter.getCount() > 0) {
            selectTab(mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIndicatorDrawable == null || mSelectedIndex < 0 || mSelectedIndex >= mContentLayout.getChildCount()) {
            return;
        }
        View tabView = mContentLayout.getChildAt(mSelectedIndex);
        int height = mIndicatorDrawable.getIntrinsicHeight() > 0 ? mIndicatorDrawable.getIntrinsicHeight()
                : (int) (2 * getResources().getDisplayMetrics().density);
        int left = mContentLayout.getLeft() + tabView.getLeft();
        mIndicatorDrawable.setBounds(left, getHeight() - height, left + tabView.getWidth(), getHeight());
        mIndicatorDrawable.draw(canvas);
    }

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }
}
