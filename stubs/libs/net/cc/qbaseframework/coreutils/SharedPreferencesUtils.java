// Stand-in for net.cc.qbaseframework.coreutils.SharedPreferencesUtils from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreutils;

import android.content.Context;

/**
 * Stand-in for net.cc.qbaseframework.coreutils.SharedPreferencesUtils (outside library), written
 * from its callers in the app.
 */
public final class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void saveSharedPreferenceValue(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
