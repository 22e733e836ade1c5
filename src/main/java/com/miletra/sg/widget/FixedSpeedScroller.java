/*
 * A Scroller that replaces every startScroll duration with mDuration, so each page change takes
 * the same time whatever the distance.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定滑动时长的Scroller，由CustomViewPager反射设置给ViewPager
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Zero until setFixedDuration is called.
     */
    private int mDuration;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setFixedDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 忽略ViewPager按距离算出的时长
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
