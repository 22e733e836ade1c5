/*
 * A ViewPager whose height comes from one registered page view. onMeasure measures the view stored
 * for mCurrentPosition and forces the pager's own height to that view's natural height. Pages
 * register their root views with setObjectForPosition, and resetHeight changes the position and
 * requests a new layout pass.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 高度跟随当前页面内容的ViewPager，用在可滚动的页面里。
 * 各页面用setObjectForPosition登记自己的根View，切换页面时调用resetHeight
 */
public class AdapterViewPager extends ViewPager {
    /**
     * Keyed by page position; a later put for the same position replaces the earlier view.
     */
    private final SparseArray<View> mPageViews = new SparseArray<>();
    private int mCurrentPosition;

    public AdapterViewPager(Context context) {
        super(context);
    }

    public AdapterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mPageViews.put(position, view);
    }

    /**
     * 按position页面的高度重新设置高度
     */
    public void resetHeight(int position) {
        mCurrentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If no view is stored for the position (position 0 before any resetHeight), the incoming
        // height spec is used unchanged.
        View view = mPageViews.get(mCurrentPosition);
        if (view != null) {
            // UNSPECIFIED lets the page report its full content height instead of being clipped to
            // the pager's current height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
