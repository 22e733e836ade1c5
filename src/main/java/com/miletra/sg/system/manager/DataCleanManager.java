package com.miletra.sg.system.manager;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataCleanManager {

    /**
     * Empties the app's cache folder on the external storage; nothing happens when there is none.
     */
    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Deletes everything inside dir, sub-folders included; dir itself stays.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
