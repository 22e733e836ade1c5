// Stand-in for net.cc.qbaseframework.coreutils.StringUtils from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreutils;

/**
 * Stand-in for net.cc.qbaseframework.coreutils.StringUtils (outside library), written from its
 * callers in the app.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 是否为数字，即Float.parseFloat可以解析
     */
    public static boolean isDouble(String text) {
        if (text == null) {
            return false;
        }
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
