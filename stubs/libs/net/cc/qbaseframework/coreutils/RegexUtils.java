// Stand-in for net.cc.qbaseframework.coreutils.RegexUtils from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreutils;

import java.util.regex.Pattern;

/**
 * Stand-in for net.cc.qbaseframework.coreutils.RegexUtils (outside library), written from its
 * callers in the app. null never matches.
 */
public final class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private RegexUtils() {
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean Mobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * 邮箱
     */
    public static boolean Email(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
