/*
 * Empties the app's internal cache directory depth-first. Each subdirectory is emptied before its
 * own delete, because File.delete fails on a non-empty directory.
 */
package com.valneria.media.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {
    /**
     * Deletes everything under the app's internal cache directory, keeping the directory.
     */
    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        // A null directory or an unreadable listing ends the walk quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
