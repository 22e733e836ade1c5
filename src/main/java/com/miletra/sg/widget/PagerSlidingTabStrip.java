/*
 * Builds one equal-width TextView tab per adapter page and keeps the tabs in step with a
 * ViewPager. setViewPager creates the tabs and adds a page listener. The listener's onPageScrolled
 * stores the position and offset that onDraw uses to slide the indicator, and its onPageSelected
 * recolors the tabs. setViewPager needs the pager to have its adapter already.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.sg.R;

/**
 * ViewPager的标签栏：每页一个等宽标签，文字取适配器的getPageTitle，点击切换页面，
 * 当前标签高亮，底部指示条随页面滑动
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint mIndicatorPaint = new Paint();
    /**
     * 2dp converted to pixels and truncated; at density 3 this is 6 px.
     */
    private final int mIndicatorHeight;
    private final int mSelectedColor;
    private ViewPager mPager;
    private int mPosition;
    private float mOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so without this the indicator would never be
        // drawn.
        setWillNotDraw(false);
        mSelectedColor = ContextCompat.getColor(context, R.color.colorAccent);
        mIndicatorPaint.setColor(mSelectedColor);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A copy of the loop index captured by the click listener.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // 不用setOnPageChangeListener，页面还可以有自己的监听
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // Places the indicator under the current page at once, before any scroll callback arrives.
        mPosition = pager.getCurrentItem();
        mOffset = 0;
        updateTabs(mPosition);
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? mSelectedColor : 0xFF333333);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While dragging, mPosition is the page at the left edge; getChildAt returns null when
        // there is no such tab, for example before setViewPager.
        View tab = getChildAt(mPosition);
        if (tab == null) {
            return;
        }
        // 指示条从当前标签向下一个标签移动
        float left = tab.getLeft() + mOffset * tab.getWidth();
        // For example, with tabs 200 px wide, position 1 and offset 0.5 give left = 200 + 0.5 ×
        // 200 = 300, halfway between the second and third tabs; the bar fills the bottom
        // mIndicatorHeight pixels.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tab.getWidth(), getHeight(), mIndicatorPaint);
    }
}
