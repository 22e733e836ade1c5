// Stand-in for cn.iwgang.countdownview.CountdownView (cn.iwgang:countdownview).
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件：从给定的毫秒数开始每秒刷新，以"时:分:秒"显示剩余时间，到0时回调结束监听
 */
public class CountdownView extends TextView {
    private long mEndTime;
    private OnCountdownEndListener mListener;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mListener = listener;
    }

    /**
     * 开始（或重新开始）倒计时
     *
     * @param millis 剩余毫秒
     */
    public void start(long millis) {
        removeCallbacks(mTick);
        mEndTime = SystemClock.elapsedRealtime() + millis;
        tick();
    }

    /**
     * 停止计时，保留当前显示
     */
    public void stop() {
        removeCallbacks(mTick);
    }

    public void allShowZero() {
        show(0);
    }

    private void tick() {
        long left = mEndTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            show(0);
            if (mListener != null) {
                mListener.onEnd(this);
            }
        } else {
            show(left);
            // 下一次在剩余时间跨过整秒时刷新
            postDelayed(mTick, (left - 1) % 1000 + 1);
        }
    }

    private void show(long millis) {
        // 不足一秒按一秒显示，显示为0时正好结束
        long seconds = (millis + 999) / 1000;
        // Always hours:minutes:seconds here, with the layout attributes ignored; the library's
        // view draws the time itself and takes the units to show, such as days, from those
        // attributes.
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
