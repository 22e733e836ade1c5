// Stand-in for net.cc.qbaseframework.coreutils.AppUIUtils from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreutils;

import android.content.Context;

/**
 * Stand-in for net.cc.qbaseframework.coreutils.AppUIUtils (outside library), written from its
 * callers in the app.
 */
public final class AppUIUtils {

    private AppUIUtils() {
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
