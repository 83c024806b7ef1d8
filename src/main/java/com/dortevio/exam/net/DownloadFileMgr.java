/*
 * Keeps a process-wide map from local file path to source URL, reached only through static
 * methods. Null or empty paths are ignored by every method that takes one.
 */
package com.dortevio.exam.net;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DownloadFileMgr {
    private final static String TAG = "dortevio.DownloadFileMgr";

    private static Map<String, String> fileMap = new HashMap<String, String>();

    public static void add(String localPath, String url) {
        if (fileMap == null || TextUtils.isEmpty(localPath))
            return;

        fileMap.put(localPath, url);
        Log.v(TAG, "add, localPath = " + localPath + ", url = " + url + ", map size = " + fileMap.size());
    }

    /**
     * Logs each entry of the map it is given, which need not be fileMap.
     */
    public static void showMap(Map<String, String> map) {
        if (map == null || map.size() == 0)
            return;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.v(TAG, entry.getKey() + " " + entry.getValue());
        }
    }

    public static String getFilerUrl(String localPath) {
        if (fileMap == null || TextUtils.isEmpty(localPath))
            return "";

        Log.v(TAG, "getFilerUrl, localPath = " + localPath + ", map size = " + fileMap.size());
        // Returns null for a path that is not in the map, but "" for an empty path.
        return fileMap.get(localPath);
    }

    public static boolean remove(String localPath) {
        if (fileMap == null || TextUtils.isEmpty(localPath))
            return false;

        String temp = fileMap.remove(localPath);
        // Returns true only when the removed URL is non-empty. An entry whose URL is empty or null
        // is still removed, but false is returned.
        return TextUtils.isEmpty(temp) ? false : true;
    }

    public static void clear() {
        if (fileMap == null)
            return;

        fileMap.clear();
    }
}
