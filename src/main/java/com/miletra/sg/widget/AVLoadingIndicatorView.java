/*
 * Draws a LineScalePulseOutIndicator drawable and ties its animation to the view's state.
 * updateAnimation starts the drawable only while the view is attached and shown, and stops it
 * otherwise. It runs when the indicator is set, when the view is attached and when its own or an
 * ancestor's visibility changes. Detaching always stops the drawable.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.miletra.sg.widget.loadingindicator.LineScalePulseOutIndicator;

/**
 * 显示加载动画的View：显示时播放，隐藏或离开窗口时停止
 */
public class AVLoadingIndicatorView extends View {
    private LineScalePulseOutIndicator mIndicator;
    private final int mDefaultSize;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp in pixels: at a density of 3.0 the default size is 120 px.
        mDefaultSize = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setIndicator(LineScalePulseOutIndicator indicator) {
        if (mIndicator != null) {
            mIndicator.stop();
            // The old indicator is stopped and unhooked, so it no longer asks this view to redraw.
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        indicator.setCallback(this);
        updateAnimation();
    }

    private void updateAnimation() {
        if (mIndicator == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            mIndicator.start();
        } else {
            mIndicator.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIndicator != null) {
            mIndicator.stop();
        }
    }

    /**
     * 自己或上层View的可见性变化都会回调这里
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Letting the indicator pass this check allows its invalidateSelf calls to redraw this
        // view.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 40 dp default under WRAP_CONTENT, capped by any AT_MOST limit, and
        // takes the exact size when one is given.
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec), resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndicator != null) {
            // Bounds are set on each draw from the current size minus padding, so a resize needs
            // no extra step.
            mIndicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            mIndicator.draw(canvas);
        }
    }
}
