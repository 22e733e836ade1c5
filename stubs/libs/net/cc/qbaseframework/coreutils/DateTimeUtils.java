// Stand-in for net.cc.qbaseframework.coreutils.DateTimeUtils from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in for net.cc.qbaseframework.coreutils.DateTimeUtils (outside library), written from its
 * callers in the app. Both methods give 0 for a null or unreadable string.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" → 毫秒
     */
    public static long formatDateTime(String dateTime) {
        return parse(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "yyyy-MM-dd" → 当天0点的毫秒；带时间的字符串只取日期部分
     */
    public static long formatDate(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    private static long parse(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
