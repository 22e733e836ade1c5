/*
 * A Drawable that draws five rounded bars across its bounds and animates their heights. start
 * builds a repeating 900 ms linear ValueAnimator; each update stores its 0..1 value in mFraction
 * and redraws. draw turns mFraction into a height for each bar, shifted by that bar's delay, so
 * the pulse moves from the middle bar outward.
 */
package com.miletra.sg.widget.loadingindicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：五根竖条依次伸缩，从中间向两边扩散
 */
public class LineScalePulseOutIndicator extends Drawable implements Animatable {
    // 每根竖条相对中间竖条的延迟（一个周期的比例）
    private static final float[] DELAYS = {0.4f, 0.2f, 0f, 0.2f, 0.4f};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();
    private ValueAnimator mAnimator;
    /**
     * Position in the current cycle, from 0 to 1; stop leaves it at its last value.
     */
    private float mFraction;

    public LineScalePulseOutIndicator() {
        mPaint.setColor(0xFF999999);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The width is split into eleven slots, with the bars in the odd slots 1, 3, 5, 7 and 9
        // and gaps between them. A 110 px width gives 10 px bars starting 10, 30, 50, 70 and 90 px
        // from the left.
        float barWidth = bounds.width() / 11f;
        for (int i = 0; i < DELAYS.length; i++) {
            // Adding 1 before % keeps the phase in [0, 1) when the delay exceeds mFraction.
            float phase = (mFraction - DELAYS[i] + 1) % 1;
            // Scale falls from 1 at phase 0 to 0.4 at phase 0.5. At mFraction 0.4 the outer bars
            // (delay 0.4) are full height and the middle bar is at 0.4 + 0.6 × |cos(0.4π)| ≈ 0.59.
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * phase));
            float half = bounds.height() * scale / 2;
            float left = bounds.left + barWidth * (2 * i + 1);
            mBar.set(left, bounds.exactCenterY() - half, left + barWidth, bounds.exactCenterY() + half);
            canvas.drawRoundRect(mBar, barWidth / 2, barWidth / 2, mPaint);
        }
    }

    @Override
    public void start() {
        // The animator is built once and reused by later start calls.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(900);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
        }
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
