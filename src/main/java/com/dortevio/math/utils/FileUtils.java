package com.dortevio.math.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the teacher app.
 */
public class FileUtils {

    /**
     * The app's external cache folder, or its internal cache when no external storage is there.
     */
    public static String getExternalCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
